/*
 * Turns on JavaScript and DOM storage, allows file access, lays pages out on a wide viewport
 * zoomed out to fit the screen width, and keeps the default cache mode.
 */
package com.dalvibex.international.sdk.web;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * SDK 网页的 WebView 设置；JsName 为页面调用 SDK 时使用的对象名
 */
public class WebHelper {
    public static final String JsName = "wanSdk";

    public static void init(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
