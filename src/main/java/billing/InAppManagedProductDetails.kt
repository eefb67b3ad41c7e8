/*
 * Holds price details for a one-time product, with the price stored in micros.
 */
package billing

data class InAppManagedProductDetails(
    override val inAppProductId: Catalog,
    val formattedPrice: String,
    val currencyCode: String,
    private val priceAmountMicros: Long
) : ProductDetails {
    /**
     * Converts micros to currency units, so 1990000 becomes 1.99.
     */
    val priceAmount: Float
        get() = priceAmountMicros * 1E-6f
}
