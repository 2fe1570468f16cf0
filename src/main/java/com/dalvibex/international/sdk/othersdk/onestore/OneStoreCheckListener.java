/*
 * Receives the owned ONE store purchases found by a query, or an error message.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

import com.onestore.iap.api.PurchaseData;

import java.util.List;

public interface OneStoreCheckListener {
    void onSuccess(List<PurchaseData> list);

    void onError(String errorMessage);
}
