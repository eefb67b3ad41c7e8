/*
 * Records one subscription purchase, including introductory-offer state, cancellation and the end
 * time of its current period.
 */
package ledger

data class LedgerSubscription(
        val sku: String,
        val appKey: String,
        val deviceType: Ledger.Platform,
        val purchasedAt: Long,
        val isInIntroductoryOffer: Boolean,
        val introductoryOfferType: String,
        val currentPeriodEndAt: Long,
        val isCanceled: Boolean,
        val purchaseId: String
)
