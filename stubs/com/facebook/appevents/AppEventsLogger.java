/*
 * Stand-in for the Facebook SDK's app events logger (Facebook can't be had here): each event it
 * is given ("name [value] {params}") is kept in events; nothing is sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context, String appId) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        events.add(name);
    }

    public void logEvent(String name, Bundle params) {
        events.add(name + " " + params);
    }

    public void logEvent(String name, double value, Bundle params) {
        events.add(name + " " + value + " " + params);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        events.add("fb_mobile_purchase " + amount + " " + currency + " " + params);
    }
}
