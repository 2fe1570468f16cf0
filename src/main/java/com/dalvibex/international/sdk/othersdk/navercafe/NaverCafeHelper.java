/*
 * Thin static wrappers over the Naver Cafe Glink SDK: one sets whether its widget shows when the
 * SDK is unloaded, the other opens the cafe home.
 */
package com.dalvibex.international.sdk.othersdk.navercafe;

import android.app.Activity;

import com.naver.glink.android.sdk.Glink;

public class NaverCafeHelper {

    public static void setFloatViewVisible(Activity activity, boolean visible) {
        Glink.showWidgetWhenUnloadSdk(activity, visible);
    }

    public static void startHome(Activity activity) {
        Glink.startHome(activity);
    }
}
