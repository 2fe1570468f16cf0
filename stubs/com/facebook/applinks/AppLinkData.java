/*
 * Stand-in for the Facebook SDK's deferred app link (Facebook can't be had here): with no install
 * referrer to ask, the handler gets null, as for an app opened without a link.
 */
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }
}
