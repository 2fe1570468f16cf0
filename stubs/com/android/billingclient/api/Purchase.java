/* Stand-in for a Play Billing purchase (Google Play billing can't be had here). */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final String obfuscatedAccountId;

    public Purchase(String productId, String purchaseToken, String obfuscatedAccountId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Never null here, unlike Play Billing when no account ids were set.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers();
    }

    public class AccountIdentifiers {
        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }

    @Override
    public String toString() {
        return "Purchase{" + productId + ", " + obfuscatedAccountId + "}";
    }
}
