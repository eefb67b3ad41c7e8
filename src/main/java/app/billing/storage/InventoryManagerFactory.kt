/*
 * Builds an InventoryManagerImpl from the ledger configuration and two helper modules.
 * createInventoryManager makes a new network client, a preferences-backed store and a purchase
 * network on every call, so managers share no instances of these.
 */
package app.billing.storage

import android.content.Context
import billing.ledger.PurchaseNetworkFactory
import ledger.LedgerConfig
import migration.MigrationAccountKitV1Module

internal class InventoryManagerFactory(
    private val ledgerConfig: LedgerConfig,
    private val purchaseModule: PurchaseNetworkFactory,
    private val migrationAccountKitV1Module: MigrationAccountKitV1Module,
) {

    private fun createFeatureNetwork(): FeatureNetwork {
        // The dev server is chosen from baseConfig.isEnabled(); inside the client the
        // ledger.baseUrl system property still overrides either choice.
        return FeatureNetworkClient(
            useDevServer = ledgerConfig.baseConfig.isEnabled(),
            ledgerAccountTokenProvider = ledgerConfig.tokenProvider,
            networkManager = ledgerConfig.ledgerStore,
        )
    }

    private fun createInventoryStorage(): InventoryStorage {
        // Opening SharedPreferences waits until the store first uses it; NONE runs that
        // initializer without synchronization.
        val storage = lazy(LazyThreadSafetyMode.NONE) {
            ledgerConfig.baseConfig.application.getSharedPreferences("mwm_ledger_sdk_inventory", Context.MODE_PRIVATE)
        }

        return JsonInventoryStore(
            preferences = storage,
        )
    }

    fun createInventoryManager(): InventoryManager {
        return InventoryManagerImpl(
            featureNetwork = createFeatureNetwork(),
            inventoryStorage = createInventoryStorage(),
            purchaseNetwork = purchaseModule.createPurchaseNetwork(),
            inventoryTransformer = ledgerConfig.inventoryTransformer,
            migrationAccountKitV1Manager = migrationAccountKitV1Module.createMigrationManager(),
            ledgerLogger = ledgerConfig.logger,
        )
    }
}
