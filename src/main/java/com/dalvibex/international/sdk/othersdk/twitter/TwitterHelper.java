/*
 * Runs a Twitter login through a web page: login opens the server's authorize page with the app's
 * callback address and SDK token, and remembers the address and callback. isTwitterLoginCallback
 * recognises the redirect, getTwitterLoginData reads its query parameters, and loginSuccess or
 * loginError ends the flow by clearing both fields.
 */
package com.dalvibex.international.sdk.othersdk.twitter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Twitter 登录：在 WebActivity 中打开服务器的授权页，授权后跳回登录页给出的回调地址
 */
public class TwitterHelper {
    private static String callbackUrl;
    private static TwitterLoginCallback loginCallback;

    public static void login(Activity activity, String callbackUrl, TwitterLoginCallback callback) {
        // An empty address fails at once and stores nothing, so any pending state is left as it
        // was.
        if (TextUtils.isEmpty(callbackUrl)) {
            callback.onError("callback url is null");
            return;
        }
        TwitterHelper.callbackUrl = callbackUrl;
        loginCallback = callback;
        WebActivity.openWebTwitter(activity, Api.BASE_URL + Api.TWITTER_LOGIN + "?callback=" + URLEncoder.encode(callbackUrl)
                + "&token=" + SpUtil.getSdkToken());
    }

    public static boolean isTwitterLoginCallback(String url) {
        // Prefix match, so the redirect still matches with query parameters added; false whenever
        // no login is pending.
        return !TextUtils.isEmpty(callbackUrl) && url.startsWith(callbackUrl);
    }

    /**
     * 回调地址的查询参数，如 oauth_token、oauth_verifier
     */
    public static Map<String, Object> getTwitterLoginData(String url) {
        Uri uri = Uri.parse(url);
        Map<String, Object> data = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            // A name repeated in the query keeps only its first value.
            data.put(name, uri.getQueryParameter(name));
        }
        return data;
    }

    public static void loginSuccess(Map<String, Object> data) {
        callbackUrl = null;
        if (loginCallback != null) {
            loginCallback.onSuccess(data);
            loginCallback = null;
        }
    }

    public static void loginError(String error) {
        callbackUrl = null;
        if (loginCallback != null) {
            loginCallback.onError(error);
            loginCallback = null;
        }
    }
}
