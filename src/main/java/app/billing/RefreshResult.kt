/*
 * Outcome of an inventory refresh: fresh inventory or an error message.
 */
package app.billing

import ledger.LedgerInventory

sealed interface RefreshResult {
    class Success(val inventory: LedgerInventory) : RefreshResult
    class Failure(val errorMessage: String) : RefreshResult
}
