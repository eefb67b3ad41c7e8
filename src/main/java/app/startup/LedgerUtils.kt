/*
 * Extension telling whether a Ledger's consumable state is INITIALIZED.
 */
package app.startup

import ledger.Ledger

internal object LedgerUtils {

    internal fun Ledger.isInitialized(): Boolean {
        return consumable == Ledger.LedgerState.INITIALIZED
    }

}
