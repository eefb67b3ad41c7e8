package storeservice

import app.billing4.ProductDetails
import product.ProductId

/**
 * The product details fetched from the store so far.
 */
interface StoreService {
    fun productDetails(): List<ProductDetails>

    fun productIds(): Set<ProductId>

    fun save(details: List<ProductDetails>)
}
