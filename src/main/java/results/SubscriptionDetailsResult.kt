package results

import app.billing4.SubscriptionDetails

/**
 * One offer of a subscription; buying it needs the offer's token.
 */
data class SubscriptionDetailsResult(val offer: SubscriptionDetails.Offer) : ProductDetailsResult {
    override val productId get() = offer.productId
    val basePlanId get() = offer.basePlanId
    val offerId get() = offer.id

    fun offerToken(): String = offer.token
}
