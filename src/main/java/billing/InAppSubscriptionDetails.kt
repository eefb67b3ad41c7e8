/*
 * Describes a subscription product as a list of offers, each carrying its pricing phases. All
 * types are plain data holders whose equality comes from their constructor fields.
 */
package billing

data class InAppSubscriptionDetails(
    override val inAppProductId: Catalog,
    val offers: List<Offer>
) : ProductDetails {
    /**
     * Private fields still take part in equals, hashCode and copy.
     */
    data class Offer(
        private val id: String,
        private val basePlanId: String,
        private val token: String,
        private val tags: List<String>,
        val pricingPhases: List<PricingPhase>,
        private val inAppProductId: Catalog
    )

    data class PricingPhase(
        val billingCycleCount: Int,
        val billingPeriod: String,
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val currencyCode: String,
        val recurrenceCode: RecurrenceCode,
        val i18n: I18n
    ) {
        /**
         * Converts micros to currency units, so 4990000 becomes 4.99.
         */
        val priceAmount: Float
            get() = priceAmountMicros * 1E-6f

        data class I18n(
            val billingPeriod: String,
            val billingPeriodPluralizable: String
        )

        enum class RecurrenceCode {
            FINITE_RECURRING, INFINITE_RECURRING, NON_RECURRING, UNKNOWN
        }
    }

    /**
     * An empty companion object lets extension functions be declared on the companion.
     */
    companion object
}
