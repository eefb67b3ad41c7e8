/*
 * Consumes one purchase token through GmsBillingService and reports the outcome in two ways. It
 * posts events to the event bus tagged with a random operation id, the lanraLioId and the product
 * id, and it hands a ConsumeResult to the caller. purchase posts a start event first. The consume
 * callback then measures elapsed time, maps an OK response to Consumed, and maps any other code to
 * Failed carrying the store's debug message.
 */
package com.ralvalor.sdk.billingkit

import com.android.billingclient.api.BillingClient
import eventbus.EventBus
import billing3.OperationResult
import product.ProductId
import app.billing6.BillingStoreService
import app.billing6.ConsumeResult
import java.util.UUID

internal class PurchaseOperation(
    private val lanraLioId: String,
    private val productId: ProductId,
    private val purchaseToken: String,
    private val gmsBillingService: GmsBillingService,
    private val eventBus: EventBus,
) {
    private val requestId: String = UUID.randomUUID().toString()

    fun purchase(callback: BillingStoreService.ConsumeCallback) {
        val start = System.currentTimeMillis()
        reportStarted()
        // Not wrapped in runWhenConnected, so this throws IllegalStateException if the service's
        // connect has not run.
        gmsBillingService.consumePurchase(purchaseToken) { billingResult, _ ->
            val duration = System.currentTimeMillis() - start
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    reportSuccess(duration)
                    callback.onResult(ConsumeResult.Consumed)
                }
                else -> {
                    // The same debug message goes into both the failure event and the caller's
                    // result.
                    val message = billingResult.debugMessage
                    reportFailure(duration, message)
                    callback.onResult(ConsumeResult.Failed(message))
                }
            }
        }
    }

    private fun reportStarted() {
        val event =
            OperationResult.StoreOutcome.StoreRejected(
                lanraLioId = lanraLioId,
                productId = productId,
                storeServiceOperationId = requestId,
            )
        eventBus.post(event)
    }

    private fun reportSuccess(durationMillis: Long) {
        val event =
            OperationResult.StoreOutcome.StoreTimedOut(
                lanraLioId = lanraLioId,
                productId = productId,
                storeServiceOperationId = requestId,
                elapsedMs = durationMillis,
            )
        eventBus.post(event)
    }

    private fun reportFailure(durationMillis: Long, message: String) {
        val event =
            OperationResult.StoreOutcome.StoreFailed(
                lanraLioId = lanraLioId,
                productId = productId,
                storeServiceOperationId = requestId,
                elapsedMs = durationMillis,
                storeServiceErrorMessage = message,
            )
        eventBus.post(event)
    }
}
