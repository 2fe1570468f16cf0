package com.dalvibex.international.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;

/**
 * SDK 内页面的基类：按名称取资源，调用页面中的 js 方法
 */
public class BaseActivity extends Activity {
    protected Activity context;
    protected WebView fq_webView;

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
     * 调用 js 方法 method，参数 data 作为字符串传入
     */
    protected void callJsMethod(final String method, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fq_webView == null) {
                    return;
                }
                String js = String.format("javascript:%s('%s')", method, data);
                LogUtil.i(js);
                fq_webView.loadUrl(js);
            }
        });
    }
}
