/* Stand-in for Play Billing's PurchasesUpdatedListener (Google Play billing can't be had here). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list);
}
