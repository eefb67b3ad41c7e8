/*
 * Holds everything a ledger needs, assembled by the nested Builder. The caller supplies the app
 * config and token provider at build time. Each build call creates a fresh JSON HTTP client from
 * the app id, version name and cache flag, plus a new clock and executor.
 */
package ledger

import app.config2.AppConfig
import clock.Clock
import clock.ClockFactory
import http.HttpClient
import http.HttpClientFactory
import threading.Executor2
import threading.ExecutorFactory

class LedgerConfig private constructor(
        val baseConfig: AppConfig,
        val inventoryTransformer: InventoryTransformer,
        val tokenProvider: TokenProvider,
        val logger: Logger2,
        val localMode: Boolean,
        val ledgerStore: HttpClient,
        val clock: Clock,
        val listener: Executor2
) {
    class Builder {
        private var cacheEnabled = false
        private var localMode = false
        private var logger: Logger2? = null
        private var inventoryTransformer: InventoryTransformer =
                InventoryTransformer.identity

        fun setInventoryTransformer(inventoryTransformer: InventoryTransformer): Builder {
            this.inventoryTransformer = inventoryTransformer
            return this
        }

        fun build(baseConfig: AppConfig,
                  ledgerAccountTokenProvider: TokenProvider
        ): LedgerConfig {
            // A null logger falls back to the shared forwarding logger, which drops messages while
            // it has no delegate.
            return LedgerConfig(baseConfig, inventoryTransformer, ledgerAccountTokenProvider,
                    logger ?: Logger2.forwarding, localMode,
                    HttpClientFactory(baseConfig.appId, baseConfig.versionName, cacheEnabled)
                            .createJsonClient(), ClockFactory().create(), ExecutorFactory().create())
        }
    }
}
