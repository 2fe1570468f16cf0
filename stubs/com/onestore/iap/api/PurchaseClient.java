/*
 * Stand-in for the ONE store purchase client (ONE store can't be had here): no ONE store account
 * is signed in on this machine, so every call answers "need login" on the main thread and nothing
 * is ever paid.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class PurchaseClient {
    public static final String PRODUCT_TYPE_INAPP = "inapp";

    public interface Listener<T> {
        void onSuccess(T result);

        void onError(String message);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String base64PublicKey;

    public PurchaseClient(Context context, String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;
    }

    private void needLogin(Listener<?> listener) {
        main.post(() -> listener.onError(base64PublicKey == null ? "no public key" : "ONE store: need login"));
    }

    public void queryPurchasesAsync(String productType, Listener<List<PurchaseData>> listener) {
        needLogin(listener);
    }

    public void launchPurchaseFlowAsync(Activity activity, int requestCode, String productId, String productName,
                                        String developerPayload, Listener<PurchaseData> listener) {
        needLogin(listener);
    }

    public void consumeAsync(PurchaseData purchaseData, Listener<PurchaseData> listener) {
        needLogin(listener);
    }

    public boolean handlePurchaseData(Intent data) {
        return false;
    }

    public void terminate() {
    }
}
