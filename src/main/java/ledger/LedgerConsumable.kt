/*
 * Records one consumable purchase, with a consumed flag beside a nullable consumedAt time.
 */
package ledger

data class LedgerConsumable(
        val sku: String,
        val appKey: String,
        val deviceType: Ledger.Platform,
        val purchasedAt: Long,
        val consumed: Boolean,
        val consumedAt: Long?,
        val purchaseId: String
)
