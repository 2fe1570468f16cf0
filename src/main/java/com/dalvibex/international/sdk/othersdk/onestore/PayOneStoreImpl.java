/*
 * Wraps one ONE store PurchaseClient per instance and registers it with OneStorePayHelper, which
 * routes REQUEST_CODE results from the host to it. checkingAndTake and buy only return purchases;
 * purchaseSeverCheck delivers them, sending each one's developer payload, product id and token to
 * the server and consuming it only after the server succeeds.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

import android.app.Activity;

import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.Collections;
import java.util.List;

/**
 * ONE store 支付：查询未消耗的购买、服务器核对后消耗、以服务器订单号购买
 */
public class PayOneStoreImpl {
    public static final String PAY_TYPE = "ONE store";
    /**
     * Matched in OneStorePayHelper.onActivityResult to route the purchase result to the client.
     */
    static final int REQUEST_CODE = 7001;
    private final Activity activity;
    private final PurchaseClient purchaseClient;

    public PayOneStoreImpl(Activity activity, String payKey) {
        this.activity = activity;
        // Terminating first keeps a single open connection, the one the helper now points to.
        OneStorePayHelper.disConnect();
        purchaseClient = new PurchaseClient(activity, payKey);
        OneStorePayHelper.purchaseClient = purchaseClient;
    }

    public void checkingAndTake(final OneStoreCheckListener listener) {
        // Queries in-app products only; the result list is passed on unchanged and nothing is
        // consumed here.
        purchaseClient.queryPurchasesAsync(PurchaseClient.PRODUCT_TYPE_INAPP, new PurchaseClient.Listener<List<PurchaseData>>() {
            @Override
            public void onSuccess(List<PurchaseData> result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        });
    }

    /**
     * 逐个交服务器核对并消耗，全部完成后回调成功，遇错即止
     */
    public void purchaseSeverCheck(List<PurchaseData> list, OneStoreTakenListener listener) {
        take(list, 0, listener);
    }

    /**
     * The next index starts only from the previous consume's success callback. With two purchases
     * where the server rejects the second, the first stays consumed and the second's error is
     * reported; a null list succeeds at once.
     */
    private void take(final List<PurchaseData> list, final int index, final OneStoreTakenListener listener) {
        if (list == null || index >= list.size()) {
            listener.onSuccess();
            return;
        }
        final PurchaseData data = list.get(index);
        WanRequestHelper.checkPurchase(activity, PAY_TYPE, data.getDeveloperPayload(), data.getProductId(), data.getPurchaseToken(), new HttpCallback() {
            @Override
            public void onHttpSuccess(String content) {
                purchaseClient.consumeAsync(data, new PurchaseClient.Listener<PurchaseData>() {
                    @Override
                    public void onSuccess(PurchaseData result) {
                        take(list, index + 1, listener);
                    }

                    @Override
                    public void onError(String message) {
                        listener.onError(message);
                    }
                });
            }

            @Override
            public void onHttpError(String errMsg) {
                listener.onError(errMsg);
            }
        });
    }

    /**
     * The activity argument hosts the purchase screen, while the field activity is used for server
     * requests. The single result is wrapped in a list, the same type checkingAndTake returns, and
     * is not sent to the server here.
     */
    public void buy(Activity activity, String orderId, String productId, String productName, final OneStorePayListener listener) {
        LogUtil.i("one store buy: " + productId + " order: " + orderId);
        purchaseClient.launchPurchaseFlowAsync(activity, REQUEST_CODE, productId, productName, orderId, new PurchaseClient.Listener<PurchaseData>() {
            @Override
            public void onSuccess(PurchaseData result) {
                listener.onSuccess(Collections.singletonList(result));
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        });
    }
}
