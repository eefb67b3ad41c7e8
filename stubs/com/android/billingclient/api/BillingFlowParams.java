// Stand-in for the Play Billing client library (not served by the registries this build reaches).
// No store is reached: every call answers that billing is unavailable, so the user stays unpaid.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    private List<ProductDetailsParams> productDetailsParamsList;

    public List<ProductDetailsParams> getProductDetailsParamsList() { return productDetailsParamsList; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        public BillingFlowParams build() { return params; }
    }

    public static final class ProductDetailsParams {
        private ProductDetails productDetails;
        private String offerToken;

        public ProductDetails getProductDetails() { return productDetails; }

        public String getOfferToken() { return offerToken; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) { params.productDetails = details; return this; }

            public Builder setOfferToken(String token) { params.offerToken = token; return this; }

            public ProductDetailsParams build() { return params; }
        }
    }
}
