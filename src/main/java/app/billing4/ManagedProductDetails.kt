/*
 * Carries a product's formatted price, currency code and micros amount under its ProductId.
 */
package app.billing4

import product.ProductId

data class ManagedProductDetails(
    override val productId: ProductId,
    val formattedPrice: String,
    val currencyCode: String,
    val priceAmountMicros: Long,
) : ProductDetails
