/* Stand-in for Play Billing's purchase query (Google Play billing can't be had here). */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
