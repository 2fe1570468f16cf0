/*
 * Holds the single live ONE store PurchaseClient, set by PayOneStoreImpl, so the host Activity can
 * forward purchase results to it and end it.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

import android.content.Intent;

import com.onestore.iap.api.PurchaseClient;

/**
 * 当前 ONE store 连接，供宿主 Activity 的 onActivityResult / onDestroy 使用
 */
public class OneStorePayHelper {
    static PurchaseClient purchaseClient;

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PayOneStoreImpl.REQUEST_CODE && purchaseClient != null) {
            purchaseClient.handlePurchaseData(data);
        }
    }

    public static void disConnect() {
        if (purchaseClient != null) {
            purchaseClient.terminate();
            // Set to null after terminate, so a second disConnect or a later result does nothing.
            purchaseClient = null;
        }
    }
}
