/*
 * Fans SDK-level analytics events out to the third-party trackers. Register and pay events go to
 * Facebook, Firebase, AppsFlyer and Adjust, Adjust with event tokens from ConfigUtil; login page
 * steps go through count; openApp counts for a single named tracker.
 */
package com.dalvibex.international.sdk.utils;

import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.appsfly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;

/**
 * SDK 内部统计点：注册、充值与登录页各步骤，分发到各三方统计 SDK
 */
public class EventCountUtil {

    /**
     * 记录打开次数
     * @param sdk 刚完成初始化的统计 SDK："firebase" 或 "appsflyer"
     */
    public static void openApp(String sdk) {
        // Any other sdk value counts nothing.
        if ("firebase".equals(sdk)) {
            FirebaseHelper.eventCount("open_app", null);
        } else if ("appsflyer".equals(sdk)) {
            AppsFlyHelper.eventCount("open_app", null);
        }
    }

    public static void registerSuccess(String uid) {
        FacebookSdk.registerSuccess(uid);
        FirebaseHelper.registerSuccess(uid);
        AppsFlyHelper.registerSuccess(uid);
        // With an empty configured token AdjustHelper logs and sends nothing.
        AdjustHelper.countEventWithParams(ConfigUtil.instance().getAdjustRegisterKey(), null);
    }

    public static void paySuccess(String amount, String currency, String orderId, String type) {
        // FacebookSdk.paySuccess takes orderId before currency, unlike the Firebase and AppsFlyer
        // calls below.
        FacebookSdk.paySuccess(amount, orderId, currency, type);
        FirebaseHelper.paySuccess(amount, currency, orderId, type);
        AppsFlyHelper.paySuccess(amount, currency, orderId, type);
        AdjustHelper.countEventWithParams(ConfigUtil.instance().getAdjustPayKey(), null);
    }

    public static void openLoginPage() {
        count("open_login_page");
    }

    public static void fastLoginClick() {
        count("fast_login_click");
    }

    public static void accountLoginClick() {
        count("account_login_click");
    }

    public static void fBLoginClick() {
        count("fb_login_click");
    }

    public static void fastLoginSuccess() {
        count("fast_login_success");
    }

    public static void accountLoginSuccess() {
        count("account_login_success");
    }

    public static void fBLoginSuccess() {
        count("fb_login_success");
    }

    public static void googleLoginSuccess() {
        count("google_login_success");
    }

    /**
     * Each step name is sent unchanged, with no parameters, to Facebook, Firebase and AppsFlyer;
     * Adjust is not called.
     */
    private static void count(String event) {
        FacebookSdk.eventCount(event, null);
        FirebaseHelper.eventCount(event, null);
        AppsFlyHelper.eventCount(event, null);
    }
}
