package app.billing.storage

import ledger.LedgerInventory

/**
 * Reads the user's inventory from the ledger server.
 */
interface FeatureNetwork {
    /** @throws InventoryException If something goes wrong */
    fun read(): LedgerInventory
}
