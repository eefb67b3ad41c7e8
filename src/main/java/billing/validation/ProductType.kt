package billing.validation

/**
 * The two kinds of store product.
 */
enum class ProductType {
    MANAGED_PRODUCT,
    SUBSCRIPTION
}
