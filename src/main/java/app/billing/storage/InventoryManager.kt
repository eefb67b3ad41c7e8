package app.billing.storage

import app.billing.RefreshResult
import ledger.Ledger.Purchase
import ledger.LedgerInventory

/**
 * The inventory from the server and from the device: submitting purchases and refreshing store
 * what the server answers; loading reads the device copy.
 */
interface InventoryManager {
    fun submitPurchases(purchases: List<Purchase>): LedgerInventory

    fun refreshFromNetwork(): RefreshResult

    fun loadInventory(): LedgerInventory?
}
