package billing.ledger

import ledger.Ledger.Purchase
import ledger.LedgerInventory

/**
 * Sends store purchases to the ledger server, which answers with the updated inventory.
 */
interface PurchaseNetwork {
    /** @throws ledger.Ledger.LedgerException If something goes wrong */
    fun validatePurchases(purchases: List<Purchase>): LedgerInventory
}
