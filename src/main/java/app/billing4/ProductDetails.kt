package app.billing4

import product.ProductId

/**
 * A store product as the store described it: a one-time product or a subscription.
 */
sealed interface ProductDetails {
    val productId: ProductId
}
