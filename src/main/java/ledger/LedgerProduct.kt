/*
 * Records one product purchase with its app key, platform, purchase time and id.
 */
package ledger

data class LedgerProduct(
        val sku: String,
        val appKey: String,
        val deviceType: Ledger.Platform,
        val purchasedAt: Long,
        val purchaseId: String
)
