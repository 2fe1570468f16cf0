/*
 * Keeps the application Context in a static field and answers app name and default locale
 * questions from it.
 */
package com.dalvibex.international.sdk.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 应用上下文与应用信息；init 须在 ConfigUtil 和 SpUtil 使用前调用
 */
public class AppUtils {
    private static Context context;

    public static void init(Context ctx) {
        // The application context is stored, not the given one, so no Activity is kept alive by
        // the static field.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
