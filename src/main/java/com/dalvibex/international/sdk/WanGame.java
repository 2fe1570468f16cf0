/*
 * Singleton entry point around BaseGame's lifecycle. onCreate sets up app utilities, Firebase and
 * AppsFlyer before BaseGame's own onCreate runs, and onDestroy stops the pay timer task and
 * Firebase before BaseGame tears down.
 */
package com.dalvibex.international.sdk;

import android.app.Activity;

import com.dalvibex.international.sdk.base.BaseGame;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.appsfly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.google.firebase.FirebaseApp;

/**
 * SDK 对游戏的入口；在 BaseGame 的生命周期前后启动、关闭各三方 SDK
 */
public class WanGame extends BaseGame {
    private static WanGame instance;

    private WanGame() {}

    /**
     * The instance is created lazily on the first call, under the class lock, so every caller
     * shares it.
     */
    public static WanGame getInstance() {
        if (instance == null) {
            synchronized (WanGame.class) {
                if (instance == null) {
                    instance = new WanGame();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Activity activity) {
        AppUtils.init(activity);
        // FirebaseApp is initialized before FirebaseHelper.onCreate, and all of these helpers run
        // before super.onCreate.
        FirebaseApp.initializeApp(activity);
        FirebaseHelper.onCreate(activity);
        AppsFlyHelper.init(activity.getApplication());
        super.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // The pay timer is stopped first, while the activity is still passed in, and the base
        // class tears down last.
        PayImpl.getInstance(activity).destroyTimerTask();
        FirebaseHelper.onDestroy();
        super.onDestroy(activity);
    }
}
