/*
 * Stand-in for Huawei's in-app purchase client (Huawei's store can't be had here): no HUAWEI ID is
 * signed in on this machine, so every call fails as not signed in, and nothing is ever paid.
 */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;

import java.util.List;

public class IapClient {
    public static final int ORDER_STATE_SUCCESS = 0;

    public static IapClient get(Activity activity) {
        return new IapClient();
    }

    public Task<List<String>> obtainOwnedPurchases() {
        return new Task<>(null, new IllegalStateException("HUAWEI ID not signed in"));
    }

    public Task<Intent> createPurchaseIntent(String productId, String developerPayload) {
        return new Task<>(null, new IllegalStateException("HUAWEI ID not signed in"));
    }

    public Task<String> consumeOwnedPurchase(String purchaseToken) {
        return new Task<>(null, new IllegalStateException("HUAWEI ID not signed in"));
    }
}
