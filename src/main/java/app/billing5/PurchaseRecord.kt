/*
 * Plain holder of a product id, store purchase token and quantity.
 */
package app.billing5

import product.ProductId

open class PurchaseRecord(
    @JvmField val productId: ProductId,
    @JvmField val purchaseToken: String,
    @JvmField val quantity: Int,
)
