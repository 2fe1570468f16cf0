/* Stand-in for Play Billing's ProductDetailsResponseListener (Google Play billing can't be had here). */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list);
}
