/*
 * Holds the login session for the game. login and bindAccount open server pages in WebActivity and
 * remember the callback and activity, and loginSuccess, loginFailed and bindAccountSucc pass
 * results to those callbacks. A successful login marks the session, starts the pay timer task and
 * can show the float button. logoutSuccess undoes all of this, signs out of Facebook and Google,
 * and tells the game. The page paths come from InitImpl, so init must succeed before login or
 * bind.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;

import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.BindAccountCallback;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.floatview.FloatManager;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

/**
 * 登录状态：登录页由 WebActivity 打开，页面结果经 loginSuccess / loginFailed 回到游戏
 */
public class LoginImpl {
    private static LoginImpl instance;
    /** 当前账号是否经 Facebook（或 Google）页面登录，WebActivity 据此附带昵称 */
    public static boolean isFacebook = false;

    /**
     * Public and mutable. loginSuccess sets it and logoutSuccess clears it, and it decides whether
     * logout calls the server.
     */
    public boolean hasLogin = false;
    /**
     * The activity from the latest login call, which loginSuccess and logout use. It stays null
     * until login runs.
     */
    private Activity activity;
    private UserCallback userCallback;
    private BindAccountCallback bindAccountCallback;
    private String uid;

    private LoginImpl() {}

    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                if (instance == null) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    public void login(Activity activity, UserCallback userCallback) {
        this.activity = activity;
        this.userCallback = userCallback;
        // The token is appended with '&', so the login path from init must carry its own query
        // string.
        WebActivity.openWebLoginView(activity, Api.BASE_URL + InitImpl.getInstance().getLoginUrl() + "&token=" + SpUtil.getSdkToken());
    }

    public void loginSuccess(UserInfo userInfo, boolean showFloat) {
        hasLogin = true;
        uid = userInfo.getUid();
        // PayImpl is fetched with the activity stored by the last login call.
        PayImpl.getInstance(activity).startTimerTask();
        if (showFloat) {
            FloatManager.showLogoFloatView(activity, InitImpl.getInstance().getFloatUrl());
        }
        // If loginSuccess comes before any login call, the callback is null and the game is not
        // told.
        if (userCallback != null) {
            userCallback.onLoginSuccess(userInfo);
        }
    }

    public void loginFailed(String error) {
        if (userCallback != null) {
            userCallback.onLoginError(error);
        }
    }

    public void bindAccount(Activity activity, BindAccountCallback bindAccountCallback) {
        this.bindAccountCallback = bindAccountCallback;
        // The bind path from init plus the current token, built the same way as the login URL.
        WebActivity.openWebbindAccount(activity, Api.BASE_URL + InitImpl.getInstance().getBindUrl() + "&token=" + SpUtil.getSdkToken());
    }

    public void bindAccountSucc(String type) {
        LogUtil.i("bind account success: " + type);
        if (bindAccountCallback != null) {
            bindAccountCallback.onSuccess(type);
        }
    }

    public void setIsVisitor(String isGuest) {
        // Only the exact string "1" marks a guest. Null, "0" or "true" all mean not a guest.
        OtherFunctionImpl.getInstance().setVisitor("1".equals(isGuest));
    }

    /**
     * 通知服务器注销后回调游戏；未登录时直接回调
     */
    public void logout() {
        // With no session, no request is sent and the logout callback fires at once.
        if (!hasLogin) {
            logoutSuccess();
            return;
        }
        // Both answers run the local logout, so a server failure still logs the game out locally.
        WanRequestHelper.logout(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String content) {
                logoutSuccess();
            }

            @Override
            public void onHttpError(String errMsg) {
                logoutSuccess();
            }
        });
    }

    public void logoutSuccess() {
        // Every login mark is cleared before the game is notified, so a new login started from
        // onLogout begins clean.
        hasLogin = false;
        isFacebook = false;
        uid = null;
        FloatManager.removeLogoFloatView();
        FacebookSdk.logout();
        GoogleLoginHelper.signOut();
        // activity is null if login never ran, and the pay timer is then left alone.
        if (activity != null) {
            PayImpl.getInstance(activity).cancelTimerTask();
        }
        if (userCallback != null) {
            userCallback.onLogout();
        }
    }

    /**
     * token 失效：提示后按注销处理，游戏需重新登录
     */
    public void setTokenInVail() {
        // Shows a short toast, then runs the local logout with no server request.
        ToastUtil.showShort(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_tips_login_in_vail")));
        logoutSuccess();
    }

    public String getUid() {
        return uid;
    }

    public void clearCache() {
        // Drops the shared instance, so the next getInstance builds a new one with no session,
        // activity or callbacks. A caller that still holds the old reference keeps the old state.
        instance = null;
        isFacebook = false;
    }
}
