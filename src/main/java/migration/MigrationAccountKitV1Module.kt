/*
 * Builds the v1 migration reader over the account kit's private preferences file, tagging features
 * with the app token.
 */
package migration

import android.content.Context
import ledger.LedgerConfig

class MigrationAccountKitV1Module(private val ledgerConfig: LedgerConfig) {
    fun createMigrationManager(): MigrationAccountKitV1Manager {
        val baseConfig = ledgerConfig.baseConfig
        // The lazy value opens the preferences file only on the first read().
        return MigrationAccountKitV1Manager(
            lazy { baseConfig.application.getSharedPreferences("account-kit_storage", Context.MODE_PRIVATE) },
            baseConfig.appToken,
        )
    }
}
