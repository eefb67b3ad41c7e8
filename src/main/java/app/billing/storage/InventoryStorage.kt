package app.billing.storage

import ledger.LedgerInventory

/**
 * The inventory kept on the device; writing null forgets it.
 */
interface InventoryStorage {
    fun write(inventory: LedgerInventory?)

    fun read(): LedgerInventory?
}
