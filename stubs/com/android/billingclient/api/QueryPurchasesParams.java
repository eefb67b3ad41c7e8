// Stand-in for the Play Billing client library (not served by the registries this build reaches).
// No store is reached: every call answers that billing is unavailable, so the user stays unpaid.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private String productType;

    public String getProductType() { return productType; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String type) { params.productType = type; return this; }

        public QueryPurchasesParams build() { return params; }
    }
}
