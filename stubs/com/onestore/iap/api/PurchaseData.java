/* Stand-in for a ONE store purchase (ONE store can't be had here). */
package com.onestore.iap.api;

/**
 * ONE store's PurchaseData also carries order ID, purchase time and signature.
 */
public class PurchaseData {
    private final String productId;
    private final String purchaseToken;
    private final String developerPayload;

    public PurchaseData(String productId, String purchaseToken, String developerPayload) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
