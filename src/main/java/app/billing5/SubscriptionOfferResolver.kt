/*
 * Picks one offer per subscription, preferring one whose first pricing phase is free. That offer
 * is used both to build result objects and to derive a status code.
 */
package app.billing5

import app.billing4.ManagedProductDetails
import app.billing4.ProductDetails
import app.billing4.SubscriptionDetails
import app.reporting.toReport
import com.ralvalor.sdk.billingkit.BillingComponents
import results.ManagedProductDetailsResult
import results.ProductDetailsResult
import results.SubscriptionDetailsResult

class SubscriptionOfferResolver : BillingComponents.BillingConnection {
    override fun toStatusCode(subscriptionDetails: SubscriptionDetails): Int {
        val phase = subscriptionDetails.selectOffer().pricingPhases.first()
        // A free first phase yields the code from its report; a paid first phase gives 0.
        if (phase.priceAmountMicros == 0L) {
            return phase.toReport().code()
        }
        return 0
    }

    override fun createResult(details: ProductDetails): ProductDetailsResult {
        return when (details) {
            is ManagedProductDetails -> ManagedProductDetailsResult(details)
            is SubscriptionDetails -> {
                val offer = details.selectOffer()
                SubscriptionDetailsResult(offer)
            }
        }
    }

    private fun SubscriptionDetails.selectOffer(): SubscriptionDetails.Offer {
        // E.g. offers paid, free, free picks the second; all paid picks the first; an empty list
        // throws at offers[0].
        if (offers.size == 1) return offers[0]
        return offers
            .firstOrNull { offer -> offer.pricingPhases.first().priceAmountMicros == 0L }
            ?: offers[0]
    }
}
