/*
 * Stand-in for the Naver Cafe SDK (Naver Cafe can't be reached here): it opens nothing and keeps
 * what it was asked, for a caller to read.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.util.Log;

public class Glink {
    public static boolean widgetVisible = true;
    public static int homeOpened;

    public static void showWidgetWhenUnloadSdk(Activity activity, boolean visible) {
        widgetVisible = visible;
    }

    public static void startHome(Activity activity) {
        homeOpened++;
        Log.i("Glink", "Naver Cafe home asked for " + activity.getPackageName());
    }
}
