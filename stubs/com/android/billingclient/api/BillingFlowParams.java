/* Stand-in for Play Billing's purchase flow parameters (Google Play billing can't be had here). */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParams;
    final String obfuscatedAccountId;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParams, String obfuscatedAccountId) {
        this.productDetailsParams = productDetailsParams;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> productDetailsParams;
        private String obfuscatedAccountId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.productDetailsParams = list;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * build checks nothing, unlike Play Billing, which rejects a missing product details list.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(productDetailsParams, obfuscatedAccountId);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
