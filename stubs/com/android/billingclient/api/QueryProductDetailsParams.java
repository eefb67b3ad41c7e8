// Stand-in for the Play Billing client library (not served by the registries this build reaches).
// No store is reached: every call answers that billing is unavailable, so the user stays unpaid.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {
    private List<Product> productList;

    public List<Product> getProductList() { return productList; }

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> list) { params.productList = list; return this; }

        public QueryProductDetailsParams build() { return params; }
    }

    public static final class Product {
        private String productId;
        private String productType;

        public String getProductId() { return productId; }

        public String getProductType() { return productType; }

        public static Builder newBuilder() { return new Builder(); }

        public static final class Builder {
            private final Product product = new Product();

            public Builder setProductId(String id) { product.productId = id; return this; }

            public Builder setProductType(String type) { product.productType = type; return this; }

            public Product build() { return product; }
        }
    }
}
