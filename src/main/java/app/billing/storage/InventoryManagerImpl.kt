/*
 * Keeps the ledger inventory in step between the network and a local store and gives callers a
 * transformed copy. Both network paths write the raw server inventory to storage, then return it
 * passed through sanitizeInventory. The local path reads storage and passes the result, possibly
 * null, through transformInventory. The firstRead flag ties the v1 migration to the first
 * loadInventory call of this instance.
 */
package app.billing.storage

import app.billing.RefreshResult
import billing.ledger.PurchaseNetwork
import ledger.InventoryTransformer
import ledger.Ledger.Purchase
import ledger.LedgerInventory
import ledger.Logger2
import migration.MigrationAccountKitV1Manager

internal class InventoryManagerImpl(
    private val featureNetwork: FeatureNetwork,
    private val inventoryStorage: InventoryStorage,
    private val purchaseNetwork: PurchaseNetwork,
    private val inventoryTransformer: InventoryTransformer,
    private val migrationAccountKitV1Manager: MigrationAccountKitV1Manager,
    private val ledgerLogger: Logger2,
) : InventoryManager {

    /** This boolean will be used to know if it is the first read of the cache */
    private var firstRead = true

    // region Private

    /**
     * The first time you try to read local inventory, we try to migrate from v1.
     */
    private fun migrateFromV1(): LedgerInventory? {
        val features = migrationAccountKitV1Manager.read() ?: return null
        val inventory = LedgerInventory(
            subscriptions = emptyList(),
            products = emptyList(),
            consumables = emptyList(),
            features = features,
            wallets = emptyList()
        )
        // Storing the migrated inventory lets a later instance find it in storage instead of
        // migrating again.
        inventoryStorage.write(inventory)
        return inventory
    }

    private fun LedgerInventory.transformForward(): LedgerInventory {
        return inventoryTransformer.sanitizeInventory(this)
    }

    private fun LedgerInventory?.transformBackward(): LedgerInventory? {
        return inventoryTransformer.transformInventory(this)
    }

    // endregion

    // Network + Local

    override fun submitPurchases(purchases: List<Purchase>): LedgerInventory {
        // Errors from validatePurchases are not caught here and reach the caller.
        val inventory = purchaseNetwork.validatePurchases(purchases)
        inventoryStorage.write(inventory)

        return inventory.transformForward()
    }

    /**
     * Only InventoryException becomes a Failure; other exceptions from read or write propagate.
     */
    override fun refreshFromNetwork(): RefreshResult {
        return try {
            val inventory = featureNetwork.read()
            inventoryStorage.write(inventory)

            val transforced = inventory.transformForward()
            RefreshResult.Success(transforced)
        } catch (error: InventoryException) {
            ledgerLogger.logError("FeatureManagerImpl.getFromNetwork", error)

            RefreshResult.Failure(
                errorMessage = error.message ?: "Error when refreshing the inventory from network"
            )
        }
    }

    // Local

    override fun loadInventory(): LedgerInventory? {
        // The flag is cleared before reading, so even if this read or the migration throws, later
        // calls skip the migration.
        val first = firstRead
        firstRead = false

        val inventory = inventoryStorage.read()

        // Migration runs only when storage is empty on this instance's first call; a null from the
        // migration is still passed to transformInventory.
        return if (inventory == null && first) {
            migrateFromV1().transformBackward()
        } else {
            inventory.transformBackward()
        }
    }
}
