/*
 * Asks the SDK server for the session token and settings. It stores the token and the pay, friends
 * and logo values through SpUtil, hands the Google client id and the store type to their owners,
 * and keeps the login, bind and float page paths for LoginImpl. isInit turns true only after a
 * successful answer that has a non-empty token, and nothing in this class sets it back to false.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

/**
 * SDK 初始化：向服务器取 token 与各项配置并保存
 */
public class InitImpl {
    private static InitImpl instance;
    /**
     * Static and set only on success, so a failed or unanswered init leaves it false.
     */
    private static boolean isInit = false;

    /** 登录、绑定、悬浮窗页面的相对地址 */
    private String loginUrl;
    private String bindUrl;
    private String floatUrl;

    private InitImpl() {}

    public static InitImpl getInstance() {
        if (instance == null) {
            synchronized (InitImpl.class) {
                if (instance == null) {
                    instance = new InitImpl();
                }
            }
        }
        return instance;
    }

    public static boolean isInit() {
        return isInit;
    }

    public void init(final Activity activity, final InitCallback initCallback) {
        WanRequestHelper.init(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String content) {
                // Runs on the main thread and receives the server's data object as a JSON string.
                String token = JsonUtils.getStringValue(content, "token");
                // An empty or absent token fails init even when the code is 0, and nothing is
                // stored.
                if (TextUtils.isEmpty(token)) {
                    initCallback.onError("init error : sever return token is null");
                    return;
                }
                SpUtil.setSdkToken(token);
                SpUtil.setPayOfflineUrl(JsonUtils.getStringValue(content, "pay_offline_url"));
                SpUtil.setFacebookFriendsUrl(JsonUtils.getStringValue(content, "friends_url"));
                SpUtil.setLogoShow(JsonUtils.getStringValue(content, "logo_show"));
                GoogleLoginHelper.setGoogleServerClientId(JsonUtils.getStringValue(content, "google_client_id"));
                String storeType = JsonUtils.getStringValue(content, "store_type");
                // store_type is optional. When present it must be an integer string, because
                // parseInt throws NumberFormatException for anything else.
                if (!TextUtils.isEmpty(storeType)) {
                    PayImpl.getInstance(activity).setStoreType(Integer.parseInt(storeType));
                }
                // These stay null until init succeeds. LoginImpl joins them into page URLs.
                loginUrl = JsonUtils.getStringValue(content, "login_url");
                bindUrl = JsonUtils.getStringValue(content, "bind_url");
                floatUrl = JsonUtils.getStringValue(content, "float_url");
                // Set only after every value is stored, so isInit() does not report true while
                // settings are half written.
                isInit = true;
                LogUtil.i("init success");
                initCallback.onSuccess();
            }

            @Override
            public void onHttpError(String errMsg) {
                // Errors pass straight through: nothing is stored, and isInit keeps its earlier
                // value.
                initCallback.onError(errMsg);
            }
        });
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public String getFloatUrl() {
        return floatUrl;
    }
}
