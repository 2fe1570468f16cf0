/*
 * Answers each file chooser call at once with null, meaning no file was chosen; the longer
 * overloads forward to the one-argument form, so a subclass overriding it covers all three.
 */
package com.dalvibex.international.sdk.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * SDK 网页的 WebChromeClient；openFileChooser 为 Android 5.0 以下 WebView 选择文件时调用的隐藏方法，
 * 子类重写它们来处理选择文件
 */
public class WanWebChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uploadMsg.onReceiveValue(null);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg);
    }
}
