/*
 * Pairs a feature id with an app key and platform.
 */
package ledger

data class LedgerFeature(
        val appKey: String,
        val deviceType: Ledger.Platform,
        val featureId: String
)
