/*
 * Stand-in for Play Core's in-app review manager (the Play Store can't be had here): the flow
 * completes without showing anything, as the real one does when the quota is used up.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(context.getPackageName()), true);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        Log.i("ReviewManager", "review flow for " + info.packageName);
        return new Task<>(null, true);
    }
}
