/*
 * Answers support-summary requests by handing them to a UserReportSender built once from the
 * account, event-logger and ledger dependencies, and getSummary returns whatever its sendReport
 * call produces.
 */
package app.ledger

import accountkit.AccountManager
import app.attribution.EventLogger
import app.support.UserReportSender
import ledger.Ledger

internal class LedgerSummaryProviderImpl(
    accountManager: AccountManager,
    eventLogger: EventLogger,
    ledgerManager: Ledger
) : CustomerSupportManager {
    private val summaryManager =
        UserReportSender(
            accountManager = accountManager,
            eventLogger = eventLogger,
            ledgerManager = ledgerManager
        )

    override fun getSummary(): String {
        return summaryManager.sendReport()
    }
}
