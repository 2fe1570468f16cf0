package com.dalvibex.international.sdk.web;

import android.webkit.WebViewClient;

/**
 * SDK 网页的 WebViewClient，页面内链接在当前 WebView 中打开
 */
public class WanWebViewClient extends WebViewClient {
}
