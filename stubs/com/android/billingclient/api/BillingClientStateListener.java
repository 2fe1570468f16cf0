/* Stand-in for Play Billing's BillingClientStateListener (Google Play billing can't be had here). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
