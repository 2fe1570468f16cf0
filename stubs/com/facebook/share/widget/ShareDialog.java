/*
 * Stand-in for the Facebook SDK's share dialog (Facebook can't be had here): show starts the share
 * activity for a result; what comes back (on this machine nothing shares, so a cancel) reaches the
 * registered callback through the CallbackManager.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.SHARE").putExtra("url", String.valueOf(content.contentUrl));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            String postId = data == null ? null : data.getStringExtra("post_id");
            if (resultCode == Activity.RESULT_OK && postId != null) {
                callback.onSuccess(new Sharer.Result(postId));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onError(new FacebookException("no post id"));
            } else {
                callback.onCancel();
            }
        });
    }
}
