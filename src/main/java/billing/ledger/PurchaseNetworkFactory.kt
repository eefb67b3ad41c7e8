/*
 * Builds a new PurchaseNetworkImpl on each call, taking the sandbox switch, installation id, token
 * provider, logger and HTTP client from the LedgerConfig.
 */
package billing.ledger

import ledger.LedgerConfig

class PurchaseNetworkFactory(private val ledgerConfig: LedgerConfig) {
    fun createPurchaseNetwork(): PurchaseNetwork {
        return PurchaseNetworkImpl(
            sandbox = ledgerConfig.baseConfig.isEnabled(),
            installationId = ledgerConfig.baseConfig.installationId,
            ledgerAccountTokenProvider = ledgerConfig.tokenProvider,
            ledgerLogger = ledgerConfig.logger,
            networkManager = ledgerConfig.ledgerStore
        )
    }
}
