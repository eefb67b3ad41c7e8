package billing.validation

import product.ProductId

/**
 * A purchase to validate; isSubscription tells subscriptions from one-time products.
 */
data class PurchaseTransaction(
    val productId: ProductId,
    val token: String,
    val isSubscription: Boolean,
    val quantity: Int,
)
