/*
 * Game-facing entry point of an SDK: each public method checks its arguments and the SDK's init or
 * login state, then hands the work to an implementation singleton (InitImpl, LoginImpl, PayImpl,
 * RoleImpl, ExitImpl, OtherFunctionImpl) or to a third-party helper. Calls must follow an order:
 * init before login, setUserCallback before login, and login before role upload, pay, offline pay,
 * Facebook friends and user icon. The on* methods are meant to be forwarded from the host
 * Activity's lifecycle; the PayImpl timer is started in onRestart and cancelled in onStop, and
 * onDestroy tears down floating view, Google, OneStore and cached login and pay state. Failed
 * checks are reported by log, toast or callback, depending on which check fails.
 */
package com.dalvibex.international.sdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.BindAccountCallback;
import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.callback.FbShareCallback;
import com.dalvibex.international.sdk.callback.GuestBindingCallback;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.callback.UserIconCallback;
import com.dalvibex.international.sdk.floatview.FloatManager;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.impl.ExitImpl;
import com.dalvibex.international.sdk.impl.InitImpl;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.OtherFunctionImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.impl.RoleImpl;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.appsfly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiSdk;
import com.dalvibex.international.sdk.othersdk.navercafe.NaverCafeHelper;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayHelper;
import com.dalvibex.international.sdk.permission.PermissionHelper;
import com.dalvibex.international.sdk.ui.FacebookShareActivity;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

/**
 * Process-wide singleton whose only instance state is the UserCallback kept by setUserCallback and
 * read by login. The constructor is protected, but getInstance only ever creates a plain BaseGame.
 */
public class BaseGame {

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static BaseGame instance;
    /**
     * Stays null until setUserCallback runs; while null, login shows a toast and returns without
     * starting a login.
     */
    private UserCallback userCallback;

    protected BaseGame() {}

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * second test under the class lock keeps two threads that both saw null from each building an
     * instance.
     */
    public static BaseGame getInstance() {
        if (instance == null) {
            synchronized (BaseGame.class) {
                if (instance == null) {
                    instance = new BaseGame();
                }
            }
        }

        return instance;
    }

    /**
     * 游戏初始化
     * @param context 调用该方法的 activity
     */
    public void init(Activity context, InitCallback initCallback) {
        // A null activity is only logged, and the InitCallback is not invoked even if one was
        // given.
        if (context == null) {
            LogUtil.e("init error : context is null");
            return;
        }
        // A missing callback can only be surfaced by a toast, because there is nothing to report
        // the error to.
        if (initCallback == null) {
            ToastUtil.showShort("init error : initCallback is null");
            return;
        }
        InitImpl.getInstance().init(context, initCallback);
    }

    /**
     * 设置 UserCallback （用户回调接口，登陆时使用）
     * 若不设置，将无法登陆
     * @param userCallback callback
     */
    public void setUserCallback(UserCallback userCallback) {
        this.userCallback = userCallback;
    }

    /**
     * @param context 调用该方法的 activity
     */
    public void login(Activity context) {
        if (context == null) {
            LogUtil.e("login error : context is null");
            return;
        }
        // Checked before init state, because an init failure is reported through this same
        // callback.
        if (userCallback == null) {
            ToastUtil.showShort("login error : userCallback is null");
            return;
        }
        // Logging in before init completes is reported as a login error on the callback rather
        // than as a toast.
        if (!InitImpl.isInit()) {
            userCallback.onLoginError("login error : can't login before sdk init");
            return;
        }
        LoginImpl.getInstance().login(context, userCallback);
    }

    /**
     * 绑定账号
     *
     * @param bindAccountCallback 绑定回调，绑定成功或失败
     */
    public void bindAccount(Activity context, BindAccountCallback bindAccountCallback) {
        if (context == null) {
            LogUtil.e("bindAccount error : context is null");
            return;
        }
        if (bindAccountCallback == null) {
            ToastUtil.showShort("bindAccount error : bindAccountCallback is null");
            return;
        }

        // 未登陆直接返回
        if (!LoginImpl.getInstance().hasLogin) {
            return;
        }

        LoginImpl.getInstance().bindAccount(context, bindAccountCallback);
    }

    /**
     * 设置角色信息
     * 需传入游戏当前的上下文和一个角色信息类 {@link RoleInfo}
     *
     * @param context  调用该方法的 activity
     * @param roleInfo 角色信息类
     */
    public void setRoleInfo(Activity context, String chapterNo, RoleInfo roleInfo) {
        // chapterNo is not checked and is passed on to RoleImpl as given, including null.
        if (context == null) {
            LogUtil.e("setRoleInfo error : context is null");
            return;
        }
        if (roleInfo == null) {
            ToastUtil.showShort("setRoleInfo error : RoleInfo is null");
            return;
        }
        if (!LoginImpl.getInstance().hasLogin) {
            ToastUtil.showShort("setRoleInfo error : you haven't login");
            return;
        }
        RoleImpl.getInstance().upload(context, chapterNo, roleInfo);
    }

    /**
     * 切换账号
     * @param context 调用该方法的 activity
     */
    public void logout(Activity context) {
        if (context == null) {
            LogUtil.e("logout error : context is null");
            return;
        }
        // No login check here, so calling logout while logged out still reaches LoginImpl.
        LoginImpl.getInstance().logout();
    }

    /**
     * 充值
     * @param context 调用该方法的 activity
     * @param payInfo 充值的信息
     * @param payCallback   充值回调
     */
    public void pay(Activity context, PayInfo payInfo, PayCallback payCallback) {
        if (context == null) {
            LogUtil.e("pay error : context is null");
            return;
        }
        if (payCallback == null) {
            ToastUtil.showShort("pay error : payCallback is null");
            return;
        }
        // Login is checked before payInfo. A caller who is not logged in gets onError even when
        // payInfo is null, while a null payInfo after login only shows a toast and never calls the
        // callback.
        if (!LoginImpl.getInstance().hasLogin) {
            payCallback.onError("pay error : u can't pay before sdk login");
            return;
        }

        if (payInfo == null) {
            ToastUtil.showShort("pay error : payInfo is null");
            return;
        }

        // PayImpl is fetched through the activity, so the same activity feeds both its singleton
        // lookup and the pay flow.
        PayImpl.getInstance(context).pay(payInfo, payCallback);
    }

    /**
     * 线下充值，打开线下充值的WebView界面
     * @param context 调用该方法的 activity
     */
    public void payOffline(Activity context) {
        if (context == null) {
            LogUtil.e("pay error : context is null");
            return;
        }
        if (!LoginImpl.getInstance().hasLogin) {
            LogUtil.e("pay error : u can't pay before sdk login");
            return;
        }
        // The offline pay path is read from SpUtil storage; null or empty means offline pay is not
        // configured, and the method returns with only an info log.
        String offlineUrl = SpUtil.getPayOfflineUrl();
        if (TextUtils.isEmpty(offlineUrl)) {
            LogUtil.i("pay offline url is null...");
            return;
        }
        String token = SpUtil.getSdkToken();
        // The URL is Api.BASE_URL, then the stored path, then "&token=" and the token. Example:
        // path "pay?id=1" and token "abc" give BASE_URL + "pay?id=1&token=abc", so the stored path
        // is expected to already carry a query string.
        WebActivity.openWebPayView(context, Api.BASE_URL + offlineUrl + "&token=" + token, null);
    }

    /**
     * Facebook分享
     * @param activity 上下文
     * @param fbShareCallback 分享成功与否的回调接口
     */
    public void facebookShare(Activity activity, String shareTitle, String shareUrl, FbShareCallback fbShareCallback) {
        // Only the callback and the URL are checked; activity and shareTitle go to the share
        // screen unchanged.
        if(fbShareCallback == null) {
            ToastUtil.showShort("fbShareCallback is null");
            return;
        }
        // TextUtils.isEmpty is true for both null and "", and either case is reported through the
        // callback.
        if(TextUtils.isEmpty(shareUrl)){
            fbShareCallback.onError("share url is empty");
            return;
        }
        FacebookShareActivity.openFacebookShareView(activity, shareTitle, shareUrl, fbShareCallback);
    }

    /**
     * 打开Facebook好友界面
     * @param activity 上下文
     */
    public void requestFacebookFriends(Activity activity) {
        if (activity == null) {
            LogUtil.e("FacebookFriends error : context is null");
            return;
        }
        if (!LoginImpl.getInstance().hasLogin) {
            LogUtil.e("FacebookFriends error : u can't pay before sdk login");
            return;
        }
        // Requires login first; the check's only result is a log line, so the caller gets no other
        // signal.
        FacebookSdk.openFacebookFriendsView(activity);
    }

    /**
     * 是否是游客
     *
     * @return 是游客返回 true，不是游客返回 false
     */
    public boolean isVisitor() {
        // No init or login check; the answer comes entirely from OtherFunctionImpl.
        return OtherFunctionImpl.getInstance().isVisitor();
    }

    /**
     * 进入游客绑定流程
     * @param context             调用绑定的视图，当前界面
     * @param guestBindingCallback 游客绑定的回调
     */
    public void guestBinding(Activity context, GuestBindingCallback guestBindingCallback) {
        // Arguments are passed through without any null or login checks.
        OtherFunctionImpl.getInstance().guestBinding(context, guestBindingCallback);
    }

    /**
     * Facebook事件统计
     * @param eventName 事件名
     * @param bundle 事件参数
     */
    public void countFaceBookEvent(String eventName, Bundle bundle){
        LogUtil.i("***** cp facebook count  *****");
        LogUtil.i("event: " + eventName);
        // Name and bundle are forwarded as given; only the event name is logged.
        FacebookSdk.eventCount(eventName, bundle);
    }

    /**
     * Firebase事件统计
     * @param eventName 事件名
     * @param bundle 事件参数
     */
    public void countFirebaseEvent(String eventName, Bundle bundle) {
        LogUtil.i("***** cp firebase count *****");
        LogUtil.i("event: " + eventName);
        FirebaseHelper.eventCount(eventName, bundle);
    }

    /**
     * Adjust事件统计
     * @param adjustId 事件ID
     * @param bundle 事件参数
     */
    public void countAdjustEvent(String adjustId, Bundle bundle) {
        LogUtil.i("***** cp adjust count *****");
        LogUtil.i("adjustId: " + adjustId);
        AdjustHelper.countEventWithParams(adjustId, bundle);
    }

    /**
     * AppsFlyer事件统计
     * @param eventName 事件名
     * @param bundle 事件参数
     */
    public void countAppsFlyerEvent(String eventName, Bundle bundle) {
        LogUtil.i("***** cp appsflyer count *****");
        // AppsFlyHelper takes a map, so the Bundle is first converted with JsonUtils.bundleToMap.
        AppsFlyHelper.eventCount(eventName, JsonUtils.bundleToMap(bundle));
    }

    /**
     * 退出
     *
     * @param context      调用该方法的 activity
     * @param exitCallback 退出回调
     */
    public void exit(Activity context, ExitCallback exitCallback) {
        if (context == null) {
            LogUtil.e("exit error : context is null");
            return;
        }
        if (exitCallback == null) {
            ToastUtil.showShort("exit error : fqExitCallback is null");
            return;
        }
        // Exit handling, including when the callback fires, is left to ExitImpl.
        ExitImpl.getInstance().exit(context, exitCallback);
    }

    /**
     * 打开 Naver Cafe 社区主页
     */
    public void openNaverHome(Activity activity) {
        // Needs only init, not login. The Naver floating view is hidden before the community home
        // is opened.
        if (!InitImpl.isInit()) {
            LogUtil.e("hasn't been init!");
            return;
        }

        NaverCafeHelper.setFloatViewVisible(activity, false);
        NaverCafeHelper.startHome(activity);
    }

    /**
     * 获取用户头像
     *
     * @param activity       上下文对象
     * @param userIconCallback callback
     */
    public void getUserIcon(Activity activity, final UserIconCallback userIconCallback) {
        // The callback is checked first so that every later failure can be reported through
        // onError instead of a log.
        if (userIconCallback == null) {
            LogUtil.e("userIconCallback is null!");
            return;
        }
        if (activity == null) {
            userIconCallback.onError("context is null");
            return;
        }
        if (!LoginImpl.getInstance().hasLogin) {
            userIconCallback.onError("can't get icon before sdk login");
            return;
        }

        // Asynchronous request using the user id stored by SpUtil; the HttpCallback adapter passes
        // the raw response string to onSuccess and the error message to onError without parsing
        // either.
        WanRequestHelper.getUserIcon(activity, SpUtil.getUserId(), new HttpCallback() {
            @Override
            public void onHttpSuccess(String content) {
                userIconCallback.onSuccess(content);
            }

            @Override
            public void onHttpError(String errMsg) {
                userIconCallback.onError(errMsg);
            }
        });
    }



    /**
     * Runs three independent steps: an optional Firebase token fetch, the permission request
     * rules, and a Facebook deferred app link fetch.
     */
    public void onCreate(final Activity activity) {
        LogUtil.i("********** onCreate **********");
        if (SdkManager.isAppsFlyUsable()) {
            // Fetched only when SdkManager reports AppsFlyer usable; on success the token is only
            // logged, not used or stored here.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            LogUtil.i("firebase token received");
                        }
                    });
        }

        // With SHOW_PERMISSION true (the default) permissions are requested on every onCreate.
        // When it is false, the first onCreate only stores onCreate_askPermission=false and skips
        // the request, and every later onCreate requests. Example with SHOW_PERMISSION false on a
        // fresh install: first launch no request, second launch request.
        boolean splashAskPermission = (boolean) SpUtil.get("SHOW_PERMISSION", true);
        LogUtil.i("splash ask permission: " + splashAskPermission);
        if (splashAskPermission) {
            LogUtil.i("onCreate ask permission");
            // Request code 2 asks for phone state and external storage together.
            PermissionHelper.requestPermission(activity, 2, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            boolean isFirstPermission = (boolean) SpUtil.get("onCreate_askPermission", true);
            LogUtil.i("is first open: " + isFirstPermission);
            if (isFirstPermission) {
                SpUtil.put("onCreate_askPermission", false);
                LogUtil.i("set first open: false ");
            } else {
                LogUtil.i("onCreate ask permission");
                PermissionHelper.requestPermission(activity, 2, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        // The completion handler is empty, so the fetched deferred link data is dropped here.
        AppLinkData.fetchDeferredAppLinkData(activity,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    }
                });
    }

    public void onRestart(Activity activity) {
        LogUtil.i("********** onRestart **********");
        // The pay timer is resumed only for a logged-in user; it pairs with the cancel in onStop.
        if (LoginImpl.getInstance().hasLogin) {
            PayImpl.getInstance(activity).startTimerTask();
        }
    }

    public void onStart(Activity activity) {
        LogUtil.i("********** onStart **********");
    }

    public void onPause(Activity activity) {
        LogUtil.i("********** onPause **********");
    }

    public void onStop(Activity activity) {
        LogUtil.i("********** onStop **********");
        // Cancelled whether or not the user is logged in, so coming back through onRestart while
        // logged out leaves it stopped.
        PayImpl.getInstance(activity).cancelTimerTask();
    }

    public void onResume(Activity activity) {
        LogUtil.i("********** onResume **********");
    }

    public void onDestroy(Activity activity) {
        LogUtil.i("********** onDestroy **********");
        // Teardown order: floating logo, Google login helper, OneStore connection, then cached
        // login and pay state.
        FloatManager.removeLogoFloatView();
        GoogleLoginHelper.destroy();
        OneStorePayHelper.disConnect();
        LoginImpl.getInstance().clearCache();
        PayImpl.getInstance(activity).clearCache();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("********** onActivityResult **********");
        // Every result is handed unchanged to both the OneStore and Huawei helpers; the host
        // Activity must forward its onActivityResult here for those pay flows to get their
        // results.
        OneStorePayHelper.onActivityResult(requestCode, resultCode, data);
        HuaWeiSdk.onPayActivityResult(requestCode, resultCode, data);
    }

    /**
     * 已废弃，空实现
     * @param event 事件
     * @param jsonParams 参数JSON串
     */
    @Deprecated
    public void eventCount(String event, Bundle bundle, String jsonParams) {
    }
}
