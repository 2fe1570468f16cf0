/*
 * Writes SDK log lines: error and info use one fixed tag, debug takes the caller's tag, and a null
 * message is printed as null.
 */
package com.dalvibex.international.sdk.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtil {
    private static final String TAG = "WanSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
