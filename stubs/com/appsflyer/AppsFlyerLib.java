/*
 * Stand-in for the AppsFlyer SDK (AppsFlyer can't be had here): it keeps the dev key and device
 * ids it is given, and each event it is asked to log ("name {values}") in events; it sends nothing,
 * so no conversion data ever comes back.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public static final List<String> events = new ArrayList<>();
    public String devKey;
    public boolean started;
    public String imei;
    public String androidId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        started = devKey != null;
    }

    public void setImeiData(String imei) {
        this.imei = imei;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        events.add(name + " " + values);
    }
}
