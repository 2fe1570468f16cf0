/*
 * Drives Huawei game login and in-app payment, keeping pending callbacks in static fields while
 * the flows leave for another screen; the host Activity must forward onActivityResult to
 * onLoginActivityResult and onPayActivityResult. login asks for the current player first and opens
 * the sign-in screen only when that fails. A paid result, and each owned purchase found by
 * checkPurchases, goes through serverCheck: the server checks it, the purchase is consumed, and
 * only then is success reported. checkPurchases walks its list one purchase at a time and stops at
 * the first error.
 */
package com.dalvibex.international.sdk.othersdk.huawei;

import android.app.Activity;
import android.content.Intent;

import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;

import java.util.List;

/**
 * 华为游戏登录与支付。购买数据为 json：developerPayload（服务器订单号）、productId、purchaseToken
 */
public class HuaWeiSdk {
    private static final String PAY_TYPE = "Hua Wei";
    /**
     * Request codes tell the two flows apart in forwarded results; a host request that uses 8001
     * or 8002 would be taken for a sign-in or payment result.
     */
    private static final int REQUEST_SIGN_IN = 8001;
    private static final int REQUEST_PAY = 8002;

    /**
     * Pending login callback; it is cleared only when onLoginActivityResult handles a result, and
     * a new login call replaces it.
     */
    private static HuaWeiLoginCallback loginCallback;
    private static HuaWeiPayListener payListener;
    /**
     * Kept because onPayActivityResult gets no Activity but serverCheck needs one; it is not
     * cleared after the payment.
     */
    private static Activity payActivity;

    /**
     * 已登录华为账号时直接取玩家信息，否则先打开华为账号登录
     */
    public static void login(final Activity activity, final HuaWeiLoginCallback callback) {
        loginCallback = callback;
        PlayersClient.get(activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    callback.onSuccess(task.getResult());
                } else {
                    // The answer to this screen comes back only through onLoginActivityResult.
                    activity.startActivityForResult(PlayersClient.get(activity).getSignInIntent(), REQUEST_SIGN_IN);
                }
            }
        });
    }

    public static void onLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SIGN_IN || loginCallback == null) {
            return;
        }
        final HuaWeiLoginCallback callback = loginCallback;
        // The field is cleared before any async work, so a second forwarded result with the same
        // code is ignored.
        loginCallback = null;
        if (resultCode != Activity.RESULT_OK) {
            // Any result other than RESULT_OK, such as backing out of the screen, is reported as
            // "cancel".
            callback.onError("cancel");
            return;
        }
        PlayersClient.get(activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    callback.onSuccess(task.getResult());
                } else {
                    callback.onError(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * 补发已购买未发货的商品
     */
    public static void checkPurchases(final Activity activity, String actionType, final HuaWeiCheckListener listener) {
        LogUtil.i("huawei check purchases, action: " + actionType);
        IapClient.get(activity).obtainOwnedPurchases().addOnCompleteListener(new OnCompleteListener<List<String>>() {
            @Override
            public void onComplete(Task<List<String>> task) {
                if (!task.isSuccessful()) {
                    listener.onError(task.getException().getMessage());
                    return;
                }
                take(activity, task.getResult(), 0, listener);
            }
        });
    }

    /**
     * Recursive chain: the purchase at index is checked, and the next one starts only from its
     * success callback. A null list or an index past the end reports success, so an empty list
     * succeeds at once. With three purchases where the second fails, the first is consumed, the
     * second's error is reported and the third is left untouched.
     */
    private static void take(final Activity activity, final List<String> purchases, final int index, final HuaWeiCheckListener listener) {
        if (purchases == null || index >= purchases.size()) {
            listener.onSuccess();
            return;
        }
        serverCheck(activity, purchases.get(index), new HttpCallback() {
            @Override
            public void onHttpSuccess(String content) {
                take(activity, purchases, index + 1, listener);
            }

            @Override
            public void onHttpError(String errMsg) {
                listener.onError(errMsg);
            }
        });
    }

    /**
     * 服务器发货后消耗该商品
     */
    private static void serverCheck(final Activity activity, String purchaseData, final HttpCallback callback) {
        // The purchase data is JSON; the token is kept final for the consume call that follows the
        // server's answer.
        final String purchaseToken = JsonUtils.getStringValue(purchaseData, "purchaseToken");
        WanRequestHelper.checkPurchase(activity, PAY_TYPE, JsonUtils.getStringValue(purchaseData, "developerPayload"),
                JsonUtils.getStringValue(purchaseData, "productId"), purchaseToken, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(final String content) {
                        // The server's content reaches the caller only after consume also
                        // succeeds; a consume failure turns into onHttpError.
                        IapClient.get(activity).consumeOwnedPurchase(purchaseToken).addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (task.isSuccessful()) {
                                    callback.onHttpSuccess(content);
                                } else {
                                    callback.onHttpError(task.getException().getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onHttpError(String errMsg) {
                        callback.onHttpError(errMsg);
                    }
                });
    }

    /**
     * payInfo 的 extraInfo 为服务器订单号
     */
    public static void pay(final Activity activity, PayInfo payInfo, final HuaWeiPayListener listener) {
        payListener = listener;
        payActivity = activity;
        IapClient.get(activity).createPurchaseIntent(payInfo.getProductId(), payInfo.getExtraInfo()).addOnCompleteListener(new OnCompleteListener<Intent>() {
            @Override
            public void onComplete(Task<Intent> task) {
                if (task.isSuccessful()) {
                    activity.startActivityForResult(task.getResult(), REQUEST_PAY);
                } else {
                    // Cleared so a later REQUEST_PAY result is ignored when the purchase screen
                    // never opened.
                    payListener = null;
                    listener.onError(task.getException().getMessage());
                }
            }
        });
    }

    /**
     * 收到宿主的所有 onActivityResult，只处理支付请求
     */
    public static void onPayActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAY || payListener == null) {
            return;
        }
        final HuaWeiPayListener listener = payListener;
        payListener = null;
        // A payment counts only when the result is RESULT_OK, data is present and its returnCode
        // extra equals ORDER_STATE_SUCCESS; a missing extra reads as -1. Every other case becomes
        // "cancel".
        if (resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra("returnCode", -1) != IapClient.ORDER_STATE_SUCCESS) {
            listener.onError("cancel");
            return;
        }
        serverCheck(payActivity, data.getStringExtra("inAppPurchaseData"), new HttpCallback() {
            @Override
            public void onHttpSuccess(String content) {
                listener.onSuccess();
            }

            @Override
            public void onHttpError(String errMsg) {
                listener.onError(errMsg);
            }
        });
    }
}
