/*
 * Holds a balance as a whole number in one currency.
 */
package ledger

data class LedgerWallet(
        val currency: String,
        val balance: Long
)
