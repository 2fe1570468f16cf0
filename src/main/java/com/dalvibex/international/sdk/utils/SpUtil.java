/*
 * Keeps SDK values in one private SharedPreferences file. get and put choose the typed call from
 * the runtime type of the default or value. Every named getter reads a string with an empty
 * default, and every setter writes through put. Types other than Boolean, Integer and Long are
 * stored as their String.valueOf text.
 */
package com.dalvibex.international.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储
 */
public class SpUtil {
    private static final String SP_NAME = "wan_sdk";
    private static final String KEY_SDK_TOKEN = "sdk_token";
    private static final String KEY_PAY_OFFLINE_URL = "pay_offline_url";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PAY_KEY = "pay_key";
    private static final String KEY_FB_NIKE_NAME = "facebook_nike_name";
    private static final String KEY_FB_FRIENDS_URL = "facebook_friends_url";
    private static final String KEY_ROLE_INFO = "role_info";
    private static final String KEY_LOGO_SHOW = "logo_show";

    /**
     * The preferences are looked up on each call, so every read and write needs
     * AppUtils.getContext() to be ready at that moment.
     */
    private static SharedPreferences sp() {
        return AppUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(String key, Object defaultValue) {
        // The default's type picks the getter; SharedPreferences throws ClassCastException if the
        // key holds another type, e.g. get(key, 0) on a stored string.
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default, such as a String or Float, is read as a string; a null default gives
        // null when the key is absent.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Storing a null string makes SharedPreferences drop the key, so a later getString
            // returns its default.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background, so an immediate get
        // already sees the value.
        editor.apply();
    }

    private static String getString(String key) {
        // The empty-string default sends the read down the getString path; a missing key therefore
        // reads as an empty string, never null.
        return (String) get(key, "");
    }

    public static String getSdkToken() {
        return getString(KEY_SDK_TOKEN);
    }

    public static void setSdkToken(String token) {
        put(KEY_SDK_TOKEN, token);
    }

    public static String getPayOfflineUrl() {
        return getString(KEY_PAY_OFFLINE_URL);
    }

    public static void setPayOfflineUrl(String url) {
        put(KEY_PAY_OFFLINE_URL, url);
    }

    public static String getUserId() {
        return getString(KEY_USER_ID);
    }

    public static void setUserId(String uid) {
        put(KEY_USER_ID, uid);
    }

    public static String getPayKey() {
        return getString(KEY_PAY_KEY);
    }

    public static void setPayKey(String key) {
        put(KEY_PAY_KEY, key);
    }

    public static String getFacebookNikeName() {
        return getString(KEY_FB_NIKE_NAME);
    }

    public static void setFacebookNikeName(String name) {
        put(KEY_FB_NIKE_NAME, name);
    }

    public static String getFacebookFriendsUrl() {
        return getString(KEY_FB_FRIENDS_URL);
    }

    public static void setFacebookFriendsUrl(String url) {
        put(KEY_FB_FRIENDS_URL, url);
    }

    public static String getRoleInfo() {
        return getString(KEY_ROLE_INFO);
    }

    public static void setRoleInfo(String roleJson) {
        put(KEY_ROLE_INFO, roleJson);
    }

    public static String getLogoShow() {
        return getString(KEY_LOGO_SHOW);
    }

    public static void setLogoShow(String show) {
        put(KEY_LOGO_SHOW, show);
    }
}
