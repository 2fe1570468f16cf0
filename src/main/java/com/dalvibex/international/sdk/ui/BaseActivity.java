package com.dalvibex.international.sdk.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalvibex.international.sdk.config.Constants;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;

/**
 * SDK 内页面的基类：按名称取资源，调用页面中的 js 方法
 */
public class BaseActivity extends Activity {
    protected Activity context;
    protected WebView fq_webView;
    /** The page that the WebView shows; only a page of the SDK server is given data. */
    protected String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }

    protected int getResId(String name) {
        return ResourceUtil.getResId(name);
    }

    /**
     * 调用 js 方法 method，参数 data 作为字符串传入。Only a page of the SDK server (the scheme, host
     * and port of API_BASE) is answered, so no other site gets the token or a login result.
     */
    protected void callJsMethod(final String method, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fq_webView == null || !isSdkPage(pageUrl)) {
                    return;
                }
                String js = String.format("javascript:%s('%s')", method, data);
                LogUtil.i(js);
                fq_webView.loadUrl(js);
            }
        });
    }

    private static boolean isSdkPage(String url) {
        Uri page = Uri.parse(String.valueOf(url));
        Uri sdk = Uri.parse(Constants.API_BASE);
        return TextUtils.equals(page.getScheme(), sdk.getScheme()) && TextUtils.equals(page.getHost(), sdk.getHost())
                && page.getPort() == sdk.getPort();
    }
}
