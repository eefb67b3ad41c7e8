/*
 * Describes a subscription product as a list of offers, each holding pricing phases whose
 * recurrence mode is decoded from an integer code by fromPeriodCode.
 */
package app.billing4

import product.ProductId

/**
 * Subscription details for a given [productId].
 */
data class SubscriptionDetails(
    override val productId: ProductId,
    val offers: List<Offer>,
) : ProductDetails {

    data class Offer(
        val id: String,
        val basePlanId: String,
        val token: String,
        val tags: List<String>,
        val pricingPhases: List<PricingPhase>,
        val productId: ProductId,
    )

    data class PricingPhase(
        val billingCycleCount: Int,
        val billingPeriod: String,
        val formattedPrice: String,
        val priceAmountMicros: Long,
        val currencyCode: String,
        val recurrenceCode: RecurrenceMode,
    ) {
        enum class RecurrenceMode {
            FINITE_RECURRING,
            INFINITE_RECURRING,
            NON_RECURRING,
            UNKNOWN,
        }
    }

    companion object {
        /**
         * Maps a recurrence mode [Int] code to a [PricingPhase.RecurrenceMode].
         */
        fun fromPeriodCode(code: Int): PricingPhase.RecurrenceMode = when (code) {
            // Code 1 maps to infinite and 2 to finite recurring, unlike the enum's declaration
            // order, so an ordinal lookup cannot replace this; 0, negatives and other unmatched
            // codes fall through to UNKNOWN instead of throwing.
            1 -> PricingPhase.RecurrenceMode.INFINITE_RECURRING
            2 -> PricingPhase.RecurrenceMode.FINITE_RECURRING
            3 -> PricingPhase.RecurrenceMode.NON_RECURRING
            else -> PricingPhase.RecurrenceMode.UNKNOWN
        }
    }
}
