/*
 * Forwards install attribution and game events to the AppsFlyer SDK. init must run first. It exits
 * early when SdkManager reports AppsFlyer as unusable or when no dev key is configured. Otherwise
 * it sets the isInit flag, which eventCount checks before every logEvent call. registerSuccess and
 * paySuccess build AppsFlyer parameter maps and send them through eventCount, so both are silently
 * dropped until init has succeeded.
 */
package com.dalvibex.international.sdk.othersdk.appsfly;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.DeviceUtils;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyHelper {
    /**
     * Set only by init once a dev key is found; eventCount drops every event while it is false.
     */
    private static boolean isInit = false;

    public static void init(Application application) {
        if (!SdkManager.isAppsFlyUsable()) {
            return;
        }
        LogUtil.e("af is using!!");
        String appsFly_key = ConfigUtil.instance().getAfString("aFDevKey");
        if (TextUtils.isEmpty(appsFly_key)) {
            LogUtil.e("af init failed, DevKey is null!!!");
            return;
        }
        // The flag is raised before the AppsFlyer calls below, so it shows that a key was present,
        // not that the SDK started.
        isInit = true;
        ConfigUtil.instance().getAfString("aFFireBaseSenderId");
        // Conversion and attribution results are only written to the debug log; nothing is stored
        // or passed on.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };

        // init registers the key and listener before start begins tracking; the device identifiers
        // are set afterwards.
        AppsFlyerLib.getInstance().init(appsFly_key, conversionDataListener, application);
        AppsFlyerLib.getInstance().start(application);
        AppsFlyerLib.getInstance().setImeiData(DeviceUtils.getIMei());
        AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidId());
        EventCountUtil.openApp("appsflyer");
    }

    /**
     * Ignores a null or empty event name, and any call made before a successful init.
     */
    public static void eventCount(String event, Map<String, Object> vals) {
        if (!TextUtils.isEmpty(event) && isInit) {
            LogUtil.i("appsFly count event: " + event);
            AppsFlyerLib.getInstance().logEvent(AppUtils.getContext(), event, vals);
        }
    }

    public static void registerSuccess(String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("af_customer_user_id", uid);
        eventCount("af_complete_registration", params);
    }

    public static void paySuccess(String paynum, String currency, String oid, String level) {
        Map<String, Object> params = new HashMap<>();
        // Revenue is sent as the digit-and-dot string from getPrice, not as a number.
        params.put("af_revenue", getPrice(paynum));
        params.put("af_currency", currency);
        params.put("order_id", oid);
        params.put("uid", LoginImpl.getInstance().getUid());
        params.put("type", level);
        eventCount("af_purchase", params);
    }

    /**
     * Keeps only digits and dots, e.g. "$4.99" gives "4.99" and "1,299.00" gives "1299.00"; null
     * or empty input gives "0", but input with no digits, like "free", gives an empty string.
     */
    private static String getPrice(String paynum) {
        if (TextUtils.isEmpty(paynum)) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paynum.length(); i++) {
            char c = paynum.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c == '.') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
