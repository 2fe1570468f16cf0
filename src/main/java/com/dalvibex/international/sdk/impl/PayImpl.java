/*
 * Runs an in-app purchase through the Google, OneStore or Huawei store, or through an offline web
 * page, depending on the static store type. A call to pay records the request, shows a progress
 * dialog and calls startPay. For OneStore, startPay may first fetch and cache a pay key. Then
 * checkPayInfo handles earlier unfinished purchases, and getOrder asks the server for an order;
 * the reply sends the user to a web page, a choice dialog or channelPay into the store SDK. The
 * actionType field tracks whether a user payment, a background login check or neither is active,
 * and a scheduled task reruns that check every 180 seconds while no payment is busy.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.onestore.iap.api.PurchaseData;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayHelper;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiCheckListener;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiPayListener;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiSdk;
import com.dalvibex.international.sdk.othersdk.onestore.OneStoreCheckListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStoreTakenListener;
import com.dalvibex.international.sdk.othersdk.onestore.PayOneStoreImpl;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PayImpl {
    /**
     * Store codes compared against STORE_TYPE; in startPay, any value other than the default,
     * OneStore or Huawei code falls through to the Google branch.
     */
    private static final int STORE_TYPE_GOOGLE = 3;
    private static final int STORE_TYPE_ONESTROE = 5;
    public static final int STORE_TYPE_HUAWEI = 6;
    private static final int STORE_TYPE_DEFAULT = 1;

    private ProgressDialog dialog;

    private PayCallback payCallback;
    /**
     * Static so getPayType works without an instance; startPay overwrites it on each run, and
     * checkPayInfo and channelPay branch on its value.
     */
    private static String PAY_TYPE = "google";

    private final String ACTION_PAY_FINISH = "pay_finish";
    private static final String ACTION_GET_ORDER = "order";
    private static final String ACTION_PAY = "pay";
    public static final String ACTION_LOGIN_PAY = "login";
    /**
     * Holds "order" while a user payment is being prepared, "pay" once the Google purchase starts,
     * "login" for the background check, and "pay_finish" after success or error. It starts as
     * "login", so the first timer run sees the object as idle.
     */
    private String actionType = ACTION_LOGIN_PAY;

    private PayOneStoreImpl oneStorePayImpl;
    private ScheduledExecutorService fqTimer;

    private static PayImpl instance;
    private PayInfo payInfo;
    private Activity context;

    /**
     * Static, so it outlives clearCache, and setStoreType on any instance changes it for every
     * later flow.
     */
    private static int STORE_TYPE = STORE_TYPE_GOOGLE;
    private GooglePayHelper googlePayHelper;
    private String payKey;
    private ScheduledFuture future;

    public static String getPayType() {
        return PAY_TYPE;
    }

    private PayImpl(Activity activity) {
        context = activity;
    }

    /**
     * Lazy double-checked creation; the activity argument is used only when the instance is first
     * built, and later calls return the object bound to that first Activity until clearCache.
     */
    public static PayImpl getInstance(Activity activity) {
        if (instance == null) {
            synchronized (PayImpl.class) {
                if (instance == null) {
                    instance = new PayImpl(activity);
                }
            }
        }
        return instance;
    }

    public void setStoreType(int type) {
        STORE_TYPE = type;
    }

    /**
     * Setting the order action before startPay makes startPay show the progress dialog and lets
     * getOrder go ahead instead of returning early.
     */
    public void pay(PayInfo payInfo, PayCallback payCallback) {
        this.payCallback = payCallback;
        this.payInfo = payInfo;
        actionType = ACTION_GET_ORDER;
        LogUtil.i(payInfo.toString());
        startPay();
    }

    /**
     * Called only by the timer task; the login action skips the dialog, and getOrder returns at
     * once, so this run only reaches the unfinished-purchase checks.
     */
    private void loginCheckAndPay() {
        actionType = ACTION_LOGIN_PAY;
        startPay();
    }

    private void startPay() {
        LogUtil.i("start paying...");

        // The default type skips the dialog and actionType entirely; payOffline opens a web page
        // and never calls payCallback.
        if (STORE_TYPE == STORE_TYPE_DEFAULT) {
            LogUtil.i("off line pay");
            payOffline();
            return;
        }

        if (!actionType.equals(ACTION_LOGIN_PAY)) {
            dialogShow();
        }
        if (STORE_TYPE == STORE_TYPE_ONESTROE) {
            PAY_TYPE = PayOneStoreImpl.PAY_TYPE;
            LogUtil.i("current type: " + PAY_TYPE);
            // The key is read from preferences; when empty, getPayKey fetches it and then
            // continues to checkPayInfo itself.
            payKey = SpUtil.getPayKey();
            if (TextUtils.isEmpty(payKey)) {
                LogUtil.e("pay key is null.");
                getPayKey();
            } else {
                LogUtil.e("pay key is not null.");
                checkPayInfo();
            }
        } else if (STORE_TYPE == STORE_TYPE_HUAWEI) {
            LogUtil.e("pay type is huawei.");
            PAY_TYPE = "Hua Wei";
            checkPayInfo();
        } else {
            // The helper is created only here, and checkPayInfo and googlePay use it afterwards,
            // so the Google path depends on startPay having passed through this branch.
            if (googlePayHelper == null) {
                googlePayHelper = new GooglePayHelper(context);
            }
            PAY_TYPE = "google";
            LogUtil.i("current type: " + PAY_TYPE);
            checkPayInfo();
        }

    }

    private void getPayKey() {
        LogUtil.i("getting pay key...");

        // getPayKey is called only from the OneStore branch, so PAY_TYPE here selects the
        // "one_store_key" field of the response.
        WanRequestHelper.getPayKey(context, PAY_TYPE, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                String key = JsonUtils.getStringValue(data,
                        PAY_TYPE.equals(PayOneStoreImpl.PAY_TYPE) ? "one_store_key" : "google_pay_key");
                if (TextUtils.isEmpty(key)) {
                    payError("sever return pay key is null!!");
                    return;
                }
                // Cached so later runs read the key from preferences and skip this request.
                SpUtil.setPayKey(key);
                payKey = key;
                LogUtil.i("get pay key success");
                checkPayInfo();
            }

            @Override
            public void onHttpError(String errorMessage) {
                errorMessage = "get pay key error:" + errorMessage;
                payError(errorMessage);
            }
        });
    }

    private void checkPayInfo() {
        if (PAY_TYPE.equals(PayOneStoreImpl.PAY_TYPE)) {
            // Failure is sent to payError, which stays silent during a login check.
            if (!SdkManager.isOneStoreUsable()) {
                payError("current version is not support oneStore pay!!");
                return;
            }
            if (oneStorePayImpl == null) {
                oneStorePayImpl = new PayOneStoreImpl(context, payKey);
            }
            // Earlier OneStore purchases are checked and verified with the server before a new
            // order. Every outcome, success or error, moves on to getOrder, so a failed check
            // never blocks a new purchase.
            oneStorePayImpl.checkingAndTake(new OneStoreCheckListener() {
                @Override
                public void onSuccess(List<PurchaseData> list) {
                    oneStorePayImpl.purchaseSeverCheck(list, new OneStoreTakenListener() {
                        @Override
                        public void onSuccess() {
                            getOrder();
                        }

                        @Override
                        public void onError(String errMsg) {
                            getOrder();
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    getOrder();
                }
            });
        } else if (PAY_TYPE.equals("Hua Wei")) {
            // actionType is passed to the Huawei SDK; both outcomes continue to getOrder.
            HuaWeiSdk.checkPurchases(context, actionType, new HuaWeiCheckListener() {
                @Override
                public void onSuccess() {
                    getOrder();
                }

                @Override
                public void onError(String errMsg) {
                    getOrder();
                }
            });
        } else if (actionType.equals(ACTION_GET_ORDER)) {
            // A user payment on Google goes straight to the order request, while the login check
            // instead calls searchUnTaken.
            getOrder();
        } else {
            googlePayHelper.searchUnTaken();
        }
    }

    private void getOrder() {
        // The background check stops here, so it never creates an order.
        if (actionType.equals(ACTION_LOGIN_PAY)) {
            return;
        }

        LogUtil.i("getting order...");
        WanRequestHelper.getOrder(context, payInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(final String res) {
                String switchStatus = JsonUtils.getStringValue(res, "switch_status");
                final String commandTips = JsonUtils.getStringValue(res, "command_tips");
                String orderId = JsonUtils.getStringValue(res, "order_id");
                String productId = JsonUtils.getStringValue(res, "product_id");

                LogUtil.i("getting order success.");
                LogUtil.i("orderId :" + orderId);
                LogUtil.i("productId :" + productId);

                // Dismissed before branching, since every branch next opens a web page, a dialog
                // or the store UI.
                dialogDismiss();

                // "2": pay on the web page only; "3": let the user choose between store and web page
                if ("2".equals(switchStatus) && !TextUtils.isEmpty(commandTips)) {
                    LogUtil.i("use url..");
                    openWeb(commandTips);
                } else if ("3".equals(switchStatus) && !TextUtils.isEmpty(commandTips)) {
                    // Not cancelable, so the user must pick one of the two buttons.
                    final Dialog dialog = new AlertDialog.Builder(context).create();
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setContentView(ResourceUtil.getLayoutId("wan_dialog_pay"));

                    TextView title = dialog.findViewById(ResourceUtil.getResId("wan_dialog_title"));
                    final TextView content = dialog.findViewById(ResourceUtil.getResId("wan_dialog_content"));
                    TextView ok = dialog.findViewById(ResourceUtil.getResId("wan_dialog_ok"));
                    final TextView otherBtn = dialog.findViewById(ResourceUtil.getResId("wan_dialog_cancel"));
                    content.setText(ResourceUtil.getResStr("wan_tips_choose_pay_type"));
                    // The store button shows the PAY_TYPE text itself, for example "google" or
                    // "Hua Wei".
                    ok.setText(PAY_TYPE);
                    otherBtn.setText(ResourceUtil.getResStr("wan_tips_pay_type_other"));

                    if (SdkManager.isAppsFlyUsable()) {
                        title.setVisibility(View.GONE);
                        title.setVisibility(View.VISIBLE);
                    }else {
                        // A failed title lookup hides the title instead of ending the callback
                        // with an exception.
                        try {
                            title.setText(ResourceUtil.getResStr("wan_tips_pay_title"));
                        }catch (Throwable throwable){
                            title.setVisibility(View.GONE);
                        }
                    }

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The whole order response is passed on so channelPay can read the
                            // order and product ids again.
                            channelPay(res);
                        }
                    });
                    otherBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            openWeb(commandTips);
                        }
                    });
                } else {
                    channelPay(res);
                }
            }

            @Override
            public void onHttpError(String errorMessage) {
                LogUtil.i("getting order onHttpError :" + errorMessage);
                payError(errorMessage);
            }
        });
    }

    /**
     * Routes by the PAY_TYPE that startPay set; anything other than OneStore or Huawei goes to
     * Google.
     */
    private void channelPay(String res) {
        String orderId = JsonUtils.getStringValue(res, "order_id");
        String productId = JsonUtils.getStringValue(res, "product_id");

        if (PAY_TYPE.equals(PayOneStoreImpl.PAY_TYPE)) {
            oneStorePay(orderId, productId);
        } else if (PAY_TYPE.equals("Hua Wei")) {
            // The Huawei SDK gets the server order id as extra info and the server product id,
            // both written into the caller's payInfo.
            payInfo.setExtraInfo(orderId);
            payInfo.setProductId(productId);
            huaweiPay();
        } else {
            googlePay(orderId, productId);
        }
    }

    private void googlePay(String orderId, String productId) {
        // Like "order", the "pay" value counts as busy, so the timer task skips its check while
        // the Google purchase is open.
        actionType = ACTION_PAY;
        googlePayHelper.startGooglePay(orderId, productId, new GooglePayHelper.PayListener() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(int responseCode, String message) {
                // The error text joins code and message as "<code>, <message>".
                payError(responseCode + ", " + message);
            }

        });
    }

    private void oneStorePay(String orderId, String productId) {
        oneStorePayImpl.buy(context, orderId, productId, payInfo.getProductName(), new OneStorePayListener() {
            @Override
            public void onSuccess(List<PurchaseData> list) {
                // Success is reported only after purchaseSeverCheck succeeds for the purchased
                // items.
                oneStorePayImpl.purchaseSeverCheck(list, new OneStoreTakenListener() {
                    @Override
                    public void onSuccess() {
                        paySuccess();
                    }

                    @Override
                    public void onError(String errMsg) {
                        payError(errMsg);
                    }
                });
            }

            @Override
            public void onError(String errMsg) {
                payError(errMsg);
            }
        });
    }


    private void huaweiPay() {
        HuaWeiSdk.pay(context, payInfo, new HuaWeiPayListener() {
            @Override
            public void onSuccess() {
                paySuccess();
            }

            @Override
            public void onError(String message) {
                payError(message);
            }
        });
    }

    private void openWeb(String url) {
        dialogDismiss();

        // Appending with "&" requires the URL to already contain a query string.
        url = url + "&token=" + SpUtil.getSdkToken();
        WebActivity.openWebPayView(context, url, payInfo);
    }

    private void dialogShow() {
        // Avoids showing a dialog on an Activity that has already been destroyed.
        if (context.isDestroyed()) {
            return;
        }
        // One ProgressDialog is reused across payments. The user cannot cancel it, so only
        // dialogDismiss closes it.
        if (dialog == null) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void paySuccess() {
        // Marks the flow finished so the timer check may run again; unlike payError, it does not
        // check for the login action.
        actionType = ACTION_PAY_FINISH;

        dialogDismiss();
        if (payCallback != null) {
            payCallback.onSuccess();
        }
    }

    public void payError(String error) {
        LogUtil.e(error);
        // Errors raised during the background check are only logged; the state and the caller's
        // callback are left alone.
        if (actionType.equals(ACTION_LOGIN_PAY)) {
            return;
        }

        actionType = ACTION_PAY_FINISH;

        dialogDismiss();
        if (payCallback != null) {
            payCallback.onError(error);
        }
    }

    public void payOffline() {
        String url = SpUtil.getPayOfflineUrl();
        if (TextUtils.isEmpty(url)) {
            LogUtil.i("pay offline url is null...");
            return;
        }
        // The stored value is a path joined onto Api.BASE_URL; no payInfo is passed to the web
        // page.
        url = Api.BASE_URL + url + "&token=" + SpUtil.getSdkToken();

        WebActivity.openWebPayView(context,url,null);
    }

    public void clearCache() {
        // Only the static reference is dropped; STORE_TYPE and PAY_TYPE keep their values, and the
        // next getInstance builds a new object with the Activity given then.
        instance = null;
    }

    public void cancelTimerTask(){
        if (future != null) {
            LogUtil.i("stop timeTask!");
            // true interrupts a check that is already running.
            future.cancel(true);
        }
    }

    public void startTimerTask(){
        // The offline default type never schedules the check.
        if (STORE_TYPE == STORE_TYPE_ONESTROE || STORE_TYPE == STORE_TYPE_GOOGLE || STORE_TYPE == STORE_TYPE_HUAWEI) {
            LogUtil.i("open timeTask!");
            if (fqTimer == null) {
                fqTimer = new ScheduledThreadPoolExecutor(1);
            }
            // Runs at once, then 180 seconds after each run ends (fixed delay), on a single pool
            // thread, so runs never overlap and never run on the caller's thread.
            future = fqTimer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("timeTask begin!");
                    // The check proceeds only when idle: the login action or a finished payment.
                    if (!actionType.equals(ACTION_LOGIN_PAY) && !actionType.equals(ACTION_PAY_FINISH)) {
                        LogUtil.i("busy type, return!");
                        return;
                    }
                    loginCheckAndPay();
                }
            }, 0, 180, TimeUnit.SECONDS);
        }
    }

    public void destroyTimerTask() {
        cancelTimerTask();
        if (fqTimer != null) {
            // shutdownNow stops the worker, and the field is cleared so a later startTimerTask
            // builds a new executor.
            fqTimer.shutdownNow();
            fqTimer = null;
        }
    }

}
