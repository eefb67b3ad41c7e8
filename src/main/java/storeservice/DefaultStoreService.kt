package storeservice

import app.billing4.ProductDetails
import product.ProductId

/**
 * Keeps the product details in memory, the latest details of each product winning.
 */
class DefaultStoreService : StoreService {
    private val details = LinkedHashMap<ProductId, ProductDetails>()

    override fun productDetails(): List<ProductDetails> = synchronized(details) { details.values.toList() }

    override fun productIds(): Set<ProductId> = synchronized(details) { details.keys.toSet() }

    override fun save(details: List<ProductDetails>) {
        synchronized(this.details) { details.forEach { this.details[it.productId] = it } }
    }
}
