/*
 * Stand-in for Play Billing's client (Google Play and its payments can't be had here). It
 * connects, knows any product it is asked for, and keeps the purchases that are not consumed yet.
 * Paying needs a Google account that can pay: payer is null on this machine, so every purchase
 * flow ends as USER_CANCELED (unpaid). Results come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    /** Pays for one product of one order; null means no account on this device can pay. */
    public interface Payer {
        boolean pay(String productId, String obfuscatedAccountId);
    }

    public static Payer payer;
    static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        // Every requested id gets details here, unlike Play Billing, which returns only products
        // set up for the app.
        for (QueryProductDetailsParams.Product product : params.products) {
            list.add(new ProductDetails(product.productId));
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParams.get(0).productDetails.getProductId();
        // Unlike Play Billing, no purchase screen is shown. Without a connection or a payer that
        // agrees, the listener later gets USER_CANCELED with a null list, yet the call itself
        // still returns OK.
        if (!connected || payer == null || !payer.pay(productId, params.obfuscatedAccountId)) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not paid: no Google account can pay on this device"), null));
            return result(BillingResponseCode.OK, "");
        }
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString(), params.obfuscatedAccountId);
        owned.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        // Consuming here only drops the purchase from owned, and an unknown token gives
        // ITEM_NOT_OWNED.
        boolean removed = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        BillingResult billingResult = removed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "purchase not owned");
        main.post(() -> consumeListener.onConsumeResponse(billingResult, params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>(owned);
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    public void endConnection() {
        connected = false;
    }
}
