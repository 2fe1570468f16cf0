/* Stand-in for Play Billing's PurchasesResponseListener (Google Play billing can't be had here). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list);
}
