/*
 * Wraps Firebase Analytics in static methods for app-open, sign-up and purchase events. onCreate
 * must run first, because it creates the shared FirebaseAnalytics instance and eventCount silently
 * drops every event while that instance is null, including after onDestroy clears it. The event
 * helpers build their parameters and funnel into eventCount, which also ignores empty event names.
 */
package com.dalvibex.international.sdk.othersdk.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;

public class FirebaseHelper {
    private static FirebaseAnalytics firebaseAnalytics;

    public static void onCreate(Context activity) {
        if (firebaseAnalytics == null) {
            // Only the first call creates the instance and later calls reuse it, though the open
            // count below is recorded on every call.
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }
        // 记录打开次数
        EventCountUtil.openApp("firebase");
    }

    public static void registerSuccess(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        eventCount(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    public static void paySuccess(String price, String currency, String transactionNo, String goodName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionNo);
            // A price of "4.99" is stored as 4.99; a null or non-numeric price throws here, the
            // catch below absorbs it, and no purchase event is logged.
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(price));
            bundle.putString("type", goodName);
            eventCount(FirebaseAnalytics.Event.PURCHASE, bundle);
            setLog("FirebaseHelper count: " + Double.valueOf(price) + " " + currency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计点
     *
     * @param eventName 事件名称
     * @param param     事件参数 （eventName 为内置事件时，可以传空）
     */
    public static void eventCount(String eventName, Bundle param) {
        // An empty or null name returns before touching Firebase.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, param);
            setLog("firebase count: " + eventName);
        }
    }

    public static void onDestroy() {
        // After this, events are dropped until onCreate is called again.
        firebaseAnalytics = null;
    }

    private static void setLog(String msg) {
        LogUtil.d("firebase_sdk", msg);
    }
}
