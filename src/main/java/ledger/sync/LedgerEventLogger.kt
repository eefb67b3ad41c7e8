/*
 * Turns ledger error-listener events into analytics custom parameters. attach registers one
 * listener on the ledger's config; each OperationEvent goes to the refresh logger and each
 * AccountOperationEvent to the validation logger, and any other event is dropped. Both loggers
 * pick an event name from the outcome subtype and build a JSON payload with the operation id plus,
 * depending on the outcome, elapsed time, an error message or a serialized inventory. logEvent
 * sends the payload as a string and logs, rather than rethrows, JSON errors.
 */
package ledger.sync

import app.attribution.EventLogger
import app.support.serializeInventory
import logging.Logger2 as Logger
import events.AccountOperationEvent
import events.Event
import events.OperationEvent
import ledger.Ledger
import ledger.LedgerInventory
import org.json.JSONException
import org.json.JSONObject

internal object LedgerEventLogger {

    /**
     * Fallback with all five lists empty, so the inventory field still gets a serialized value
     * when ledger.inventory is null.
     */
    private fun emptyInventory() = LedgerInventory(
        subscriptions = emptyList(),
        products = emptyList(),
        consumables = emptyList(),
        features = emptyList(),
        wallets = emptyList()
    )

    /**
     * Reads the inventory at the moment the event is logged, not when the reported operation ran.
     */
    private fun inventoryToJson(ledger: Ledger) = (ledger.inventory ?: emptyInventory()).serializeInventory()

    /**
     * Applies the builder lambda to a fresh JSONObject and sends its string form under eventName;
     * a JSONException thrown while building is logged under the LedgerHelper tag and that event is
     * dropped.
     */
    private fun logEvent(eventLogger: EventLogger, eventName: String, function: JSONObject.() -> Unit) {
        try {
            eventLogger.setCustomParam(
                eventName,
                JSONObject().apply(function).toString()
            )
        } catch (jsonException: JSONException) {
            Logger.logError(
                "LedgerHelper",
                "Error while sending event of type $eventName",
                jsonException
            )
        }
    }

    private fun logValidation(eventLogger: EventLogger, operation: AccountOperationEvent, ledger: Ledger) {
        when (operation) {
            is AccountOperationEvent.AccountOperationOutcome.Cancelled -> {
                // Cancelled and Progress outcomes both carry the current inventory; only Progress
                // adds elapsed time.
                logEvent(eventLogger, "ledger_kit#sdk#validate_purchase_operation_started_3") {
                    put("sdk_operation_id", operation.operationId)
                    put("inventory", inventoryToJson(ledger))
                }
            }
            is AccountOperationEvent.AccountOperationOutcome.Progress -> {
                logEvent(eventLogger, "ledger_kit#sdk#validate_purchase_operation_succeeded_3") {
                    put("sdk_operation_id", operation.operationId)
                    put("elapsed_ms_since_started", operation.elapsedMillis)
                    put("inventory", inventoryToJson(ledger))
                }
            }
            is AccountOperationEvent.AccountOperationOutcome.Failure -> {
                // Failure payloads carry elapsed time and the error message but no inventory.
                logEvent(eventLogger, "ledger_kit#sdk#validate_purchase_operation_failed_3") {
                    put("sdk_operation_id", operation.operationId)
                    put("elapsed_ms_since_started", operation.elapsedMillis)
                    put("sdk_error_message", operation.errorMessage)
                }
            }
        }
    }

    private fun logRefresh(eventLogger: EventLogger, operation: OperationEvent, ledger: Ledger) {
        when (operation) {
            is OperationEvent.OperationOutcome.Cancelled -> {
                logEvent(eventLogger, "ledger_kit#sdk#refresh_inventory_operation_started_3") {
                    put("sdk_operation_id", operation.operationId)
                    put("inventory", inventoryToJson(ledger))
                }
            }
            is OperationEvent.OperationOutcome.Progress -> {
                logEvent(eventLogger, "ledger_kit#sdk#refresh_inventory_operation_succeeded_3") {
                    put("sdk_operation_id", operation.operationId)
                    put("elapsed_ms_since_started", operation.elapsedMillis)
                    put("inventory", inventoryToJson(ledger))
                }
            }
            is OperationEvent.OperationOutcome.Failure -> {
                logEvent(eventLogger, "ledger_kit#sdk#refresh_inventory_operation_failed_3") {
                    put("sdk_operation_id", operation.operationId)
                    put("elapsed_ms_since_started", operation.elapsedMillis)
                    put("sdk_error_message", operation.errorMessage)
                }
            }
        }
    }

    fun attach(eventLogger: EventLogger, ledgerManager: Ledger) {
        // Events reach onError on whatever thread the ledger calls it from; nothing here switches
        // threads before logging.
        ledgerManager.config.onStateChanged(object : Ledger.StateListener.ErrorListener {
            override fun onError(event: Event) {
                when (event) {
                    is OperationEvent -> logRefresh(eventLogger, event, ledgerManager)
                    is AccountOperationEvent -> logValidation(eventLogger, event, ledgerManager)
                }
            }
        })
    }
}
