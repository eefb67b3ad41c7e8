package results

import product.ProductId

/**
 * A product ready to be bought: a one-time product, or one offer of a subscription.
 */
sealed interface ProductDetailsResult {
    val productId: ProductId
}
