/*
 * A caller opens this screen through openFacebookShareView, which stores the share callback
 * statically and passes title and URL as extras; onCreate hands the callback to FacebookSdk and
 * starts the share, and results are forwarded to FacebookSdk.
 */
package com.dalvibex.international.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvibex.international.sdk.callback.FbShareCallback;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;

/**
 * 透明中转页：在此发起 Facebook 分享，并接收分享结果
 */
public class FacebookShareActivity extends Activity {
    private static final String TAG_TITLE = "SHARE_TITLE";
    private static final String TAG_URL = "SHARE_URL";

    /**
     * Static because the callback cannot travel in the Intent; each open replaces the earlier one.
     */
    private static FbShareCallback shareCallback;

    public static void openFacebookShareView(Activity activity, String shareTitle, String shareUrl, FbShareCallback callback) {
        shareCallback = callback;
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        intent.putExtra(TAG_TITLE, shareTitle);
        intent.putExtra(TAG_URL, shareUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 结果回调后由 FacebookSdk 关闭本页
        FacebookSdk.registerShareListener(this, shareCallback);
        FacebookSdk.share(this, getIntent().getStringExtra(TAG_TITLE), getIntent().getStringExtra(TAG_URL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share dialog's result reaches FacebookSdk only through this forward.
        FacebookSdk.onActivityResult(requestCode, resultCode, data);
    }
}
