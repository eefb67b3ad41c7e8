/*
 * Transaction for one product and token; its three private flags still count in equality.
 */
package billing3

import product.ProductId

data class TransactionReceived(
    val productId: ProductId,
    private val subscription: Boolean,
    val token: String,
    private val verified: Boolean,
    private val isJustPurchased: Boolean
) : TransactionInfo
