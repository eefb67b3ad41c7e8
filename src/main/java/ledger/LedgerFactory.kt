/*
 * Builds the Ledger implementation chosen by the config's localMode flag. Both branches create an
 * inventory manager from the same purchase network factory and migration module, and both pass the
 * config's logger, clock and executor. Only the non-local branch also makes an event dispatcher on
 * that executor and shares it between the client and an event relay.
 */
package ledger

import app.billing.BillingClientImpl
import app.billing.MockBillingClient
import app.billing.relay.EventRelayFactory
import app.billing.storage.InventoryManagerFactory
import billing.ledger.PurchaseNetworkFactory
import migration.MigrationAccountKitV1Module
import events.EventDispatcher

class LedgerFactory(private val ledgerConfig: LedgerConfig) {
    fun createLedger(): Ledger {
        val purchaseNetworkFactory = PurchaseNetworkFactory(ledgerConfig)
        val migrationModule = MigrationAccountKitV1Module(ledgerConfig)
        // Local mode uses the mock client without event dispatching
        return if (ledgerConfig.localMode) {
            MockBillingClient(
                    InventoryManagerFactory(ledgerConfig, purchaseNetworkFactory, migrationModule)
                            .createInventoryManager(), ledgerConfig.logger, ledgerConfig.clock, ledgerConfig.listener)
        } else {
            val eventBus = EventDispatcher(ledgerConfig.listener)
            BillingClientImpl(eventBus,
                    InventoryManagerFactory(ledgerConfig, purchaseNetworkFactory, migrationModule)
                            .createInventoryManager(), ledgerConfig.logger, ledgerConfig.clock, ledgerConfig.listener,
                    EventRelayFactory(ledgerConfig, eventBus).create())
        }
    }
}
