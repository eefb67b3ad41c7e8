package billing.validation

import product.ProductId

/**
 * The purchases the server has verified, kept on the device.
 */
interface PurchaseRepository {
    fun add(verifiedTransaction: VerifiedTransaction)
    fun remove(verifiedTransaction: VerifiedTransaction)
    fun loadAll(): List<VerifiedTransaction>

    data class VerifiedTransaction(val productId: ProductId, val token: String, val quantity: Int)
}
