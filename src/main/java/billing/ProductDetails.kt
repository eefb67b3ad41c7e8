package billing

/**
 * An in-app product's details for the dynamic screens: a one-time product or a subscription.
 */
sealed interface ProductDetails {
    val inAppProductId: Catalog
}
