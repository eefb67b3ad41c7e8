/*
 * Listens to BillingKit's result callback and turns each billing event into one custom parameter
 * on an EventLogger, whose value is a JSON object serialized to a string. logEvents registers a
 * single lambda that dispatches by event type to one of five log methods. Each log method picks an
 * event name and a payload filler, and passes them to sendSdkEvent or sendStoreServiceEvent, which
 * add a prefix and hand off to sendEvent. sendEvent builds the JSON object, runs the filler and
 * calls setCustomParam. Purchase payloads also carry a patch version and a buy-operation chain id
 * read from the event's extraData, and the object keeps no state between calls.
 */
package billing.logging

import app.attribution.EventLogger
import billing3.OperationFailed
import billing3.OperationOutcome
import billing3.OperationResult
import billing3.OperationResultWithExtras
import billing3.OperationStarted
import billing3.OperationSucceeded
import billing3.RestoreStarted
import billing3.RestoreSucceeded
import billing3.StoreFailure
import billing3.StoreProductList
import billing3.StoreResult
import billing3.StoreSuccess
import billing3.TransactionInfo
import billing3.TransactionReceived
import com.ralvalor.sdk.billingkit.BillingComponents
import logging.Logger2
import product.ProductId
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Expose to the integration project a utility to automatically log & report all events from BillingKit
 *
 */
object BillingEventLogger {

    /**
     * This method is used to start listening to BillingKit events and send them through the event logger
     *
     * @param eventLogger a logger that will send the data
     * @param billingKit The BillingKit instance that's sending the events
     */
    fun logEvents(
        eventLogger: EventLogger,
        billingKit: BillingComponents,
    ) {
        // The callback lambda is the only link to BillingKit, so every later method runs inside
        // it. The when is a statement with no else branch, so an event that matches none of the
        // five types is dropped silently. Branches are tried in order, so an event matching more
        // than one type goes to the first matching one.
        billingKit.purchaseCallback.onResult { event ->
            when (event) {
                is OperationResult -> eventLogger.logBillingKitEvent(event)
                is OperationResultWithExtras -> eventLogger.logPurchaseEvent(event)
                is StoreResult -> eventLogger.logProductDetailLoadingEvent(event)
                is OperationOutcome -> eventLogger.logRestoreEvent(event)
                is TransactionInfo -> eventLogger.logInAppTransactionEvent(event)
            }
        }
    }

    /**
     * Base method used to send events through the event logger
     *
     * @param eventType the type of the event
     * @param jsonDataFiller handling the filling of the event extra data
     */
    private fun EventLogger.sendEvent(
        eventType: String,
        jsonDataFiller: JSONObject.() -> Unit,
    ) {
        // The try covers both the filler and setCustomParam, so a JSONException thrown by any put
        // stops the whole event and nothing is sent for it.
        try {
            // Prepare the JSON object to represent the content of the event
            val eventData = JSONObject()
            // Filling the JSON object with additional data
            eventData.jsonDataFiller()

            // The full event name is the parameter key and the serialized payload is its value, so
            // the logger receives one flat string per event.
            setCustomParam(eventType, eventData.toString());
        } catch (e: JSONException) {
            // Only JSONException is caught here, so any other exception from the filler or from
            // setCustomParam goes back into the BillingKit callback.
            Logger2.error("BillingHelper", "Error while sending event of type $eventType", e)
        }
    }

    /**
     * Method to be used to send sdk events
     * This method will prepend billing_kit#sdk# to the event's name
     *
     * @param eventType the type of the event to be sent
     * @param jsonDataFiller handling the filling of the event extra data
     */
    private fun EventLogger.sendSdkEvent(
        eventType: String,
        jsonDataFiller: JSONObject.() -> Unit,
    ) {
        // For example, "purchase_operation_failed" is sent under the key
        // "billing_kit#sdk#purchase_operation_failed".
        sendEvent("billing_kit#sdk#${eventType}", jsonDataFiller)
    }

    /**
     * Method to be used to send store service events
     * This method will prepend billing_kit#store_service# to the event's name
     *
     * @param eventType the type of the event to be sent
     * @param jsonDataFiller handling the filling of the event extra data
     */
    private fun EventLogger.sendStoreServiceEvent(
        eventType: String,
        jsonDataFiller: JSONObject.() -> Unit,
    ) {
        // For example, "restore_operation_failed" becomes
        // "billing_kit#store_service#restore_operation_failed", which keeps it apart from the SDK
        // event of the same suffix.
        sendEvent("billing_kit#store_service#${eventType}", jsonDataFiller)
    }

    /**
     * Keeping track of all consume product events and splitting them into sdk / store service
     */
    private fun EventLogger.logBillingKitEvent(event: OperationResult) {
        // Each SDK branch writes sdk_operation_id and product_id. Each store branch also writes
        // store_service_operation_id, so a store-level record can be joined back to the SDK
        // operation that started it.
        when (event) {
            is OperationResult.SdkOutcome.SdkFailed -> {
                // Of the SDK consume branches, only this failure branch adds an error message on
                // top of the elapsed time.
                sendSdkEvent("consume_product_operation_failed") {
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                    put("elapsed_ms_since_started", event.elapsedMs)
                    put("sdk_error_message", event.sdkErrorMessage)
                }
            }

            is OperationResult.SdkOutcome.SdkRejected -> {
                // This payload carries only the two ids and no elapsed time.
                sendSdkEvent("consume_product_operation_started") {
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                }
            }

            is OperationResult.SdkOutcome.SdkTimedOut -> {
                sendSdkEvent("consume_product_operation_succeeded") {
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                    put("elapsed_ms_since_started", event.elapsedMs)
                }
            }

            is OperationResult.StoreOutcome.StoreFailed -> {
                // The store failure payload keeps both operation ids next to the store error text.
                sendStoreServiceEvent("consume_product_operation_failed") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                    put("elapsed_ms_since_started", event.elapsedMs)
                    put("store_service_error_message", event.storeServiceErrorMessage)
                }
            }

            is OperationResult.StoreOutcome.StoreRejected -> {
                sendStoreServiceEvent("consume_product_operation_started") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                }
            }

            is OperationResult.StoreOutcome.StoreTimedOut -> {
                sendStoreServiceEvent("consume_product_operation_succeeded") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                    put("elapsed_ms_since_started", event.elapsedMs)
                }
            }
        }
    }

    /**
     * Keeping track of all purchase events and splitting them into sdk / store service
     *
     * @param event the event to be analyzed
     */
    private fun EventLogger.logPurchaseEvent(event: OperationResultWithExtras) {
        // Purchase events use the same names and ids as the consume events, and every branch also
        // calls one of the chain-id helpers, so each purchase record carries patch_version and
        // p1_ds3_buy_operation_chain_id.
        when (event) {
            is OperationResultWithExtras.ExtraSdkOutcome.ExtraSdkFailed -> {
                sendSdkEvent("purchase_operation_failed") {
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                    put("elapsed_ms_since_started", event.elapsedMs)
                    put("sdk_error_message", event.sdkErrorMessage)
                    // Adds patch_version and the chain id, with no p1_transaction_id key.
                    putPurchaseChainId(event)
                }
            }

            is OperationResultWithExtras.ExtraSdkOutcome.ExtraSdkRejected -> {
                sendSdkEvent("purchase_operation_started") {
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                    putPurchaseChainId(event)
                }
            }

            is OperationResultWithExtras.ExtraSdkOutcome.ExtraSdkTimedOut -> {
                sendSdkEvent("purchase_operation_succeeded") {
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                    put("elapsed_ms_since_started", event.elapsedMs)
                    // Unlike the other SDK branches, this one also writes p1_transaction_id
                    // through putSdkPurchaseSucceededDetails.
                    putSdkPurchaseSucceededDetails(event)
                }
            }

            is OperationResultWithExtras.ExtraStoreOutcome.ExtraStoreFailed -> {
                sendStoreServiceEvent("purchase_operation_failed") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                    put("elapsed_ms_since_started", event.elapsedMs)
                    put("store_service_error_message", event.storeServiceErrorMessage)
                    putPurchaseChainId(event)
                }
            }

            is OperationResultWithExtras.ExtraStoreOutcome.ExtraStoreRejected -> {
                sendStoreServiceEvent("purchase_operation_started") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                    putPurchaseChainId(event)
                }
            }

            is OperationResultWithExtras.ExtraStoreOutcome.ExtraStoreTimedOut -> {
                sendStoreServiceEvent("purchase_operation_succeeded") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("sdk_operation_id", event.lanraLioId)
                    put("product_id", event.productId.value)
                    put("elapsed_ms_since_started", event.elapsedMs)
                    // This is the only store purchase branch that writes p1_transaction_id.
                    putStorePurchaseSucceededDetails(event)
                }
            }
        }
    }

    /**
     * Log all product details loading events
     */
    private fun EventLogger.logProductDetailLoadingEvent(event: StoreResult) {
        // Product detail loading has no SDK operation id, so these events are always sent with the
        // store_service prefix and are keyed by the store operation id and the requested product
        // ids.
        when (event) {
            is StoreFailure -> {
                sendStoreServiceEvent("product_detail_loading_operation_failed") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("elapsed_ms_since_started", event.elapsedMs)
                    // The product ids are sent as a JSON array, not as a joined string.
                    put("product_ids", event.productIds.toJsonArray())
                    put("store_service_error_message", event.errorMessage)
                }
            }

            is StoreProductList -> {
                sendStoreServiceEvent("product_detail_loading_operation_started") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("product_ids", event.productIds.toJsonArray())
                }
            }

            is StoreSuccess -> {
                sendStoreServiceEvent("product_detail_loading_operation_succeeded") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("elapsed_ms_since_started", event.elapsedMs)
                    put("product_ids", event.productIds.toJsonArray())
                }
            }
        }
    }

    /**
     * Log all restore events
     */
    private fun EventLogger.logRestoreEvent(event: OperationOutcome) {
        // The first two restore types are sent with the SDK prefix and the last three with the
        // store_service prefix. The store-side types read their elapsed time from
        // elapsedMsSinceStarted, not from elapsedMs.
        when (event) {
            is RestoreStarted ->
                sendSdkEvent("restore_operation_started") {
                    put("sdk_operation_id", event.lanraLioId)
                }

            is RestoreSucceeded ->
                sendSdkEvent("restore_operation_succeeded") {
                    put("sdk_operation_id", event.lanraLioId)
                    put("elapsed_ms_since_started", event.elapsedMs)
                }

            is OperationFailed ->
                sendStoreServiceEvent("restore_operation_failed") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("sdk_operation_id", event.lanraLioId)
                    put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                    put("store_service_error_message", event.storeServiceErrorMessage)
                }

            is OperationStarted ->
                sendStoreServiceEvent("restore_operation_started") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("sdk_operation_id", event.lanraLioId)
                }

            is OperationSucceeded ->
                sendStoreServiceEvent("restore_operation_succeeded") {
                    put("store_service_operation_id", event.storeServiceOperationId)
                    put("sdk_operation_id", event.lanraLioId)
                    put("elapsed_ms_since_started", event.elapsedMsSinceStarted)
                }
        }
    }

    /**
     * Log in-app transaction events
     */
    private fun EventLogger.logInAppTransactionEvent(event: TransactionInfo) {
        // TransactionReceived is the only type handled, so any other TransactionInfo event is
        // ignored.
        when (event) {
            is TransactionReceived -> {
                // sendEvent is called directly, so this key is the bare "inapp_transaction" with
                // no billing_kit prefix. transaction_state is always the literal "purchased".
                sendEvent("inapp_transaction") {
                    put("product_identifier", event.productId.value)
                    put("transaction_identifier", event.token)
                    put("transaction_state", "purchased")
                }
            }
        }
    }

    /**
     * P1 & DS3 for purchase succeeded events
     */
    private fun JSONObject.putSdkPurchaseSucceededDetails(event: OperationResultWithExtras.ExtraSdkOutcome.ExtraSdkTimedOut) {
        // p1_transaction_id is filled from sdkErrorMessage, and "none" is used when that is null,
        // so the key is always written for this event.
        putPatchAndChainDetails(
            p1DS3BuyOperationChainId = event.getBuyOperationChainId(),
            p1TransactionId = event.sdkErrorMessage ?: "none",
        )
    }

    /**
     * P1 & DS3 for purchase succeeded events
     */
    private fun JSONObject.putStorePurchaseSucceededDetails(event: OperationResultWithExtras.ExtraStoreOutcome.ExtraStoreTimedOut) {
        // Works like the SDK variant, but reads storeServiceErrorMessage, and "none" is used when
        // that is null.
        putPatchAndChainDetails(
            p1DS3BuyOperationChainId = event.getBuyOperationChainId(),
            p1TransactionId = event.storeServiceErrorMessage ?: "none",
        )
    }

    /**
     * P1 & DS3 for purchase generic events
     */
    private fun JSONObject.putPurchaseChainId(event: OperationResultWithExtras) {
        // No transaction id is passed, so the default null applies and only patch_version and the
        // chain id are written.
        putPatchAndChainDetails(
            p1DS3BuyOperationChainId = event.getBuyOperationChainId(),
        )
    }

    /**
     * Writes the shared purchase fields. patch_version is always 1, and p1_transaction_id is
     * written only when a non-null value is passed, so a null leaves the key out instead of
     * writing a JSON null.
     */
    private fun JSONObject.putPatchAndChainDetails(
        p1DS3BuyOperationChainId: String,
        p1TransactionId: String? = null,
    ) {
        put("patch_version", 1)
        put("p1_ds3_buy_operation_chain_id", p1DS3BuyOperationChainId)
        p1TransactionId?.let { put("p1_transaction_id", it) }
    }

    /**
     * Copies each product id's value into a new array in list order and keeps duplicates. An empty
     * list gives an empty array, so the product_ids key is still present.
     */
    private fun List<ProductId>.toJsonArray(): JSONArray {
        val array = JSONArray()
        forEach { productId ->
            array.put(productId.value)
        }
        return array
    }

    /**
     * A missing or null "ds3_buy_operation_chain_id" entry gives "none". A non-null value that is
     * not a String makes the cast throw ClassCastException, which sendEvent does not catch.
     */
    private fun OperationResultWithExtras.getBuyOperationChainId(): String =
        extraData["ds3_buy_operation_chain_id"] as String? ?: "none"
}
