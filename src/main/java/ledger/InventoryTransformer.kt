/*
 * Declares a hook that rewrites a ledger inventory, with a nullable transform step and a non-null
 * sanitize step; the companion hands out one shared instance that returns each input as is.
 */
package ledger

interface InventoryTransformer {
    fun transformInventory(inventory: LedgerInventory?): LedgerInventory?
    fun sanitizeInventory(inventory: LedgerInventory): LedgerInventory

    companion object {
        // Leaves the inventory unchanged
        private val IDENTITY = object : InventoryTransformer {
            override fun transformInventory(inventory: LedgerInventory?): LedgerInventory? {
                return inventory
            }

            override fun sanitizeInventory(inventory: LedgerInventory): LedgerInventory {
                return inventory
            }
        }

        val identity: InventoryTransformer
            get() = IDENTITY
    }
}
