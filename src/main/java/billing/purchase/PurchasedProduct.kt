/*
 * Holds one purchased product's id, token, quantity and verification flag.
 */
package billing.purchase

import product.ProductId

public data class PurchasedProduct(
    val productId: ProductId,
    val purchaseToken: String,
    val quantity: Int,
    private val verified: Boolean,
)
