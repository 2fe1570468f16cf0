/*
 * Runs Google Play Billing purchases through GoogleBillingManager and hands each purchase to the
 * server before consuming it. startGooglePay chains connect, product lookup and purchase, each
 * step starting only from the previous step's success callback, and searchUnTaken connects and
 * lists owned purchases; both end in take. take reads the order id from the purchase itself, so
 * fresh and leftover purchases are handled the same way, and only a server success leads to
 * consume. Every failure in startGooglePay reaches the PayListener; searchUnTaken only logs.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.List;

/**
 * Google 支付流程：连接、查询商品、以服务器订单号购买，购买凭证经服务器核对发货后再消耗。
 * 未消耗的购买（发货失败或进程中断）由 searchUnTaken 补发。
 */
public class GooglePayHelper {
    /**
     * Pay type label sent with every checkPurchase request from this class.
     */
    private static final String PAY_TYPE = "google";
    private final Activity activity;
    private final GoogleBillingManager billingManager;

    /**
     * Errors carry a BillingClient response code; server failures and an empty purchase list use
     * BillingResponseCode.ERROR.
     */
    public interface PayListener {
        void onSuccess();

        void onError(int responseCode, String message);
    }

    public GooglePayHelper(Activity activity) {
        this.activity = activity;
        this.billingManager = new GoogleBillingManager(activity);
    }

    public void startGooglePay(final String orderId, final String productId, final PayListener listener) {
        billingManager.startConnect(new GoogleBillingManager.GoogleBillingResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                billingManager.getProductDetail(productId, new GoogleBillingManager.GoogleBillingResultListener<ProductDetails>() {
                    @Override
                    public void onSuccess(ProductDetails details) {
                        billingManager.startPay(details, orderId, new GoogleBillingManager.GoogleBillingResultListener<List<Purchase>>() {
                            @Override
                            public void onSuccess(List<Purchase> list) {
                                // A null or empty list after a finished purchase flow is an error,
                                // not a success, because nothing reached the server.
                                if (list == null || list.isEmpty()) {
                                    listener.onError(BillingClient.BillingResponseCode.ERROR, "purchase list is empty");
                                    return;
                                }
                                // Each purchase is taken on its own, so with two purchases the
                                // listener can be called twice.
                                for (Purchase purchase : list) {
                                    take(purchase, listener);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String error) {
                                listener.onError(errorCode, error);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        listener.onError(errorCode, error);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String error) {
                listener.onError(errorCode, error);
            }
        });
    }

    /**
     * 查找未消耗的购买并补发
     */
    public void searchUnTaken() {
        billingManager.startConnect(new GoogleBillingManager.GoogleBillingResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                billingManager.searchPurchase(new GoogleBillingManager.GoogleBillingResultListener<List<Purchase>>() {
                    @Override
                    public void onSuccess(List<Purchase> list) {
                        // A null list means nothing to deliver; errors here only reach the log
                        // because there is no caller listener.
                        if (list == null) {
                            return;
                        }
                        for (Purchase purchase : list) {
                            // A null listener is allowed: take checks it before each callback.
                            take(purchase, null);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        LogUtil.e("search untaken error: " + error);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String error) {
                LogUtil.e("google connect error: " + error);
            }
        });
    }

    /**
     * 服务器核对发货成功后才消耗，失败则保留给下次补发
     */
    private void take(final Purchase purchase, final PayListener listener) {
        // The order id comes from the purchase's account identifiers, not from startGooglePay's
        // argument, so leftover purchases found by searchUnTaken carry their own order.
        String orderId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        // Only the first product id of the purchase is sent.
        WanRequestHelper.checkPurchase(activity, PAY_TYPE, orderId, purchase.getProducts().get(0), purchase.getPurchaseToken(), new HttpCallback() {
            @Override
            public void onHttpSuccess(String content) {
                billingManager.consume(purchase, new GoogleBillingManager.GoogleBillingResultListener<Purchase>() {
                    @Override
                    public void onSuccess(Purchase result) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        // If consume fails after the server check passed, the purchase stays
                        // owned, and the next searchUnTaken sends it to the server again before
                        // trying to consume.
                        if (listener != null) {
                            listener.onError(errorCode, error);
                        }
                    }
                });
            }

            @Override
            public void onHttpError(String errMsg) {
                if (listener != null) {
                    listener.onError(BillingClient.BillingResponseCode.ERROR, errMsg);
                }
            }
        });
    }
}
