/* Stand-in for Play Billing's product details (Google Play billing can't be had here). */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
