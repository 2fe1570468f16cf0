/*
 * Wraps a Google Play BillingClient for one-time in-app products: connect, look up product
 * details, launch a purchase, consume it, and list owned purchases. The manager is itself the
 * client's purchases-updated listener, so purchase results come back through onPurchasesUpdated
 * and go to the listener that startPay stored. Each operation reports to a
 * GoogleBillingResultListener through onSuccess or onError with a billing response code, and input
 * checks fail locally with BillingResponseCode.ERROR before the client is touched. Queries,
 * purchases and consumption call billingClient directly, so startConnect should have reported
 * success first; a usual order is connect, getProductDetail, startPay, consume, with
 * searchPurchase to find purchases not yet consumed.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingManager implements PurchasesUpdatedListener {

    /**
     * Activity the billing flow is launched from; it is also the context the client was built
     * with.
     */
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Set only by startPay and read by onPurchasesUpdated. A later startPay replaces it, and
     * before the first startPay purchase results are only logged.
     */
    private GoogleBillingResultListener<List<Purchase>> payResultListener;
    /**
     * True after a setup result of OK, and false again once the service disconnects. Only
     * startConnect reads it, to skip reconnecting.
     */
    private boolean isGoogleConnected = false;

    public GoogleBillingManager(Activity activity) {
        this.activity = activity;
        // Pending purchases are enabled and this instance is registered as the purchases-updated
        // listener, which is why the class implements that interface.
        this.billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
    }

    /**
     * 连接谷歌支付服务
     */
    public void startConnect(final GoogleBillingResultListener<Boolean> listener) {
        setLog("连接谷歌服务");
        if (isGoogleConnected) {
            setLog("已连接");
            if (listener != null) {
                listener.onSuccess(true);
            }
            return;
        }
        setLog("正在连接");
        // The outcome arrives later on this listener. Each setup result gives the caller's
        // listener one onSuccess or onError, while a disconnect only clears the flag and notifies
        // nobody.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setLog("连接成功");
                    isGoogleConnected = true;

                    if (listener != null) {
                        listener.onSuccess(true);
                    }
                } else {
                    setLog("连接失败： " + billingResult.getDebugMessage());
                    if (listener != null) {
                        listener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                setLog("谷歌服务连接断开");
                isGoogleConnected = false;
            }
        });
    }

    /**
     * 查询商品详细信息
     */
    public void getProductDetail(final String productId, final GoogleBillingResultListener<ProductDetails> listener) {
        setLog("查询商品：" + productId);
        // A null or empty id fails locally with ERROR and no query is sent.
        if (TextUtils.isEmpty(productId)) {
            setLog("查询失败，商品ID为空");
            if (listener != null) {
                listener.onError(BillingClient.BillingResponseCode.ERROR, "sku is is empty");
            }
            return;
        }
        // The id is always queried as an INAPP product.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        skuList.add(product);
        querySkuDetails(skuList, new GoogleBillingResultListener<List<ProductDetails>>() {
            @Override
            public void onSuccess(List<ProductDetails> list) {
                ProductDetails skuDetails = null;
                // The query can succeed with a null or empty list, or with entries for other ids;
                // the first entry whose id equals productId is used. For example, querying gem_100
                // and getting back one detail for gem_100 yields onSuccess with that detail.
                if (list != null && list.size() > 0) {
                    for (ProductDetails detail : list) {
                        if (productId.equals(detail.getProductId())) {
                            setLog("查询到与ID：" + productId + " 匹配的商品");
                            skuDetails = detail;
                            break;
                        }
                    }

                }
                if (listener != null) {
                    // No match, including an empty list, becomes onError with ERROR and the id in
                    // the message rather than onSuccess(null).
                    if (skuDetails != null) {
                        listener.onSuccess(skuDetails);
                    } else {
                        listener.onError(BillingClient.BillingResponseCode.ERROR, "SkuDetail is is empty:" + productId);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 查询商品详情
     *
     * @param skuList 商品集合
     */
    public void querySkuDetails(List<QueryProductDetailsParams.Product> skuList, final GoogleBillingResultListener<List<ProductDetails>> listener) {
        // Null or empty input fails locally with ERROR and never reaches the client.
        if (skuList == null || skuList.size() == 0) {
            if (listener != null) {
                listener.onError(BillingClient.BillingResponseCode.ERROR, "sku is is empty");
            }
            return;
        }
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(skuList);
        billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // On OK the list is passed through unchanged, so it may be empty; callers needing
                // one id filter it as getProductDetail does.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setLog("查询成功");
                    if (listener != null) {
                        listener.onSuccess(list);
                    }
                } else {
                    setLog(billingResult.getResponseCode() + ",查询失败：" + billingResult.getDebugMessage());
                    if (listener != null) {
                        listener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
            }
        });
    }


    /**
     * 谷歌支付
     */
    public void startPay(ProductDetails productDetails, String orderId, final GoogleBillingResultListener<List<Purchase>> payResultListener) {
        setLog("调起谷歌支付：" + orderId);
        // An empty order id fails before the listener is stored, so the listener from any earlier
        // startPay stays in place.
        if (TextUtils.isEmpty(orderId)) {
            if (payResultListener != null) {
                payResultListener.onError(BillingClient.BillingResponseCode.ERROR, "orderId is empty!");
            }
            setLog("调起失败，订单号为空");
            return;
        }
        // Stored for onPurchasesUpdated, because launchBillingFlow only starts the purchase UI and
        // the outcome arrives later on that callback.
        this.payResultListener = payResultListener;
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build());
        // The order id goes into the flow's account identifier, which consume later reads back
        // from the purchase to log the order.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(orderId)
                .build();
        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * 谷歌支付回调
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // OK forwards the purchase list as given; any other code, including a user cancel, goes to
        // onError with the client's code and message. The stored listener is not cleared, so later
        // updates also reach it.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            setLog("支付成功, list:" + list);
            if (payResultListener != null) {
                payResultListener.onSuccess(list);
            }
        } else {
            setLog(billingResult.getResponseCode() + "，支付失败：" + billingResult.getDebugMessage());
            if (payResultListener != null) {
                payResultListener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }
    }

    /**
     * 消费商品
     *
     * @param purchase      订单
     * @param consumeResult 消费结果回调
     */
    public void consume(final Purchase purchase, final GoogleBillingResultListener<Purchase> consumeResult) {
        setLog("消耗商品");
        // Without a purchase there is no token to consume, so the listener gets ERROR and the
        // client is not called.
        if (purchase == null) {
            if (consumeResult != null) {
                consumeResult.onError(BillingClient.BillingResponseCode.ERROR, "purchaseToken is empty!");
            }
            return;
        }
        setLog("第三方订单：" + purchase.getAccountIdentifiers().getObfuscatedAccountId());
        // Consumption goes by purchase token; once consumed, the one-time product can be bought
        // again.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (consumeResult != null) {
                        // Success hands back the original purchase object rather than the token
                        // the client returns.
                        consumeResult.onSuccess(purchase);
                    }
                    setLog("消耗成功");
                } else {
                    if (consumeResult != null) {
                        consumeResult.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                    setLog("消耗失败：" + billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * 查询未消耗商品
     */
    public void searchPurchase(final GoogleBillingResultListener<List<Purchase>> listener) {
        setLog("查询未消耗商品");
        // Only INAPP purchases are queried; owned purchases not yet consumed show up here and can
        // then be passed to consume.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setLog("查询成功:" + list);
                    if (listener != null) {
                        listener.onSuccess(list);
                    }
                } else {
                    setLog(billingResult.getResponseCode() + "，查询失败：" + billingResult.getDebugMessage());
                    if (listener != null) {
                        listener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                }
            }
        });
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        // Ends the billing client's connection; queries, purchases and consumption need a
        // connected client afterwards.
        billingClient.endConnection();
    }


    /**
     * Result contract for every operation here: onSuccess with the typed result, or onError with a
     * BillingClient response code, where checks made before calling the client use ERROR.
     */
    public interface GoogleBillingResultListener<T> {

        void onSuccess(T result);

        void onError(int errorCode, String error);
    }

    private void setLog(String content) {
        LogUtil.d("google_billing", content);
    }
}
