/*
 * Collects a support report of device name, locale, ledger inventory, user id and session status,
 * and hands it to EventLogger as one custom param. sendReport returns a new random id at once and
 * builds the report on a new background thread. The caller gets the id before any data is
 * gathered, and exceptions from that work are not passed back to it.
 */
package app.support

import accountkit.AccountManager
import accountkit.SessionManager
import android.os.Build
import app.attribution.EventLogger
import ledger.Ledger
import ledger.LedgerInventory
import org.json.JSONObject
import java.util.Locale
import java.util.UUID
import kotlin.concurrent.thread

class UserReportSender(
    private val accountManager: AccountManager,
    private val eventLogger: EventLogger,
    private val ledgerManager: Ledger
) {
    /**
     * Used when the ledger has no inventory, so the report still has every section, as empty
     * arrays or objects.
     */
    private fun createEmptyInventory() =
        LedgerInventory(emptyList(), emptyList(), emptyList(), emptyList(), emptyList())

    private fun generateReportId(): String = UUID.randomUUID().toString()

    private fun getUserStatus(): String =
        when (val state = accountManager.accessToken.value()) {
            is SessionManager.SessionState.SessionValid -> {
                state.value
            }
            null, SessionManager.SessionState.SessionStateNone -> {
                "unknown"
            }
            is SessionManager.SessionState.SessionUnrecoverable -> {
                "Unrecoverable ${state.value}"
            }
        }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Case-sensitive check that avoids repeating the maker: maker M with model "M 5" gives "M
        // 5", while model "5" gives "M - 5", both then uppercased.
        val name = if (model.contains(manufacturer)) {
            model
        } else {
            "$manufacturer - $model"
        }
        return name.uppercase(Locale.getDefault())
    }

    private fun buildInventoryJson(): JSONObject {
        val inventory = ledgerManager.inventory
            ?: createEmptyInventory() // Fallback.
        return inventory.serializeInventory()
    }

    fun sendReport(): String {
        val reportId = generateReportId()
        // Each call starts its own thread, and the id may be returned before submitReport has
        // finished.
        thread { submitReport(reportId) }
        return reportId
    }

    private fun submitReport(reportId: String) {
        val deviceName = getDeviceName()
        val region = Locale.getDefault().country
        val language = Locale.getDefault().toString()
        val inventory = buildInventoryJson()
        val userId = accountManager.user.value()?.identity?.remoteId ?: "unknown"
        val accessToken = getUserStatus()

        val report = JSONObject()
        report.put("id", reportId)
        report.put("device_name", deviceName)
        report.put("language", language)
        report.put("region", region)
        report.put("inventory", inventory)
        report.put("mwm_user_id", userId)
        report.put("mwm_access_token", accessToken)

        val eventName = "event_kit#customer_support#user_report"
        // The whole report is sent as a single JSON string under this fixed event name.
        eventLogger.setCustomParam(eventName, report.toString())
    }
}
