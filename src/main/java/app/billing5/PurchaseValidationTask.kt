/*
 * Runs one store request for a product and purchase token and brackets it with events on the bus.
 * Each instance draws a random request id that is used for the request and for all its events. It
 * posts an outcome before calling the store and a second one, with elapsed time, when the result
 * arrives. Only then does it pass the result to the caller's callback.
 */
package app.billing5

import billing3.OperationResult
import app.billing6.BillingStoreService
import app.billing6.ConsumeResult
import product.ProductId
import eventbus.EventBus
import java.util.UUID

internal class PurchaseValidationTask(
    private val productId: ProductId,
    private val purchaseToken: String,
    private val storeService: BillingStoreService,
    private val eventBus: EventBus,
) {

    /**
     * Fixed per instance, so calling execute twice reuses the same id.
     */
    private val requestId = UUID.randomUUID().toString()

    fun execute(callback: BillingStoreService.ConsumeCallback) {
        // Taken before the start event is posted, so posting time is counted; e.g. 1000 here and
        // 1250 on result gives elapsedMs 250.
        val startedAt = System.currentTimeMillis()
        reportStart()
        storeService.purchaseProduct(
            lanraLioId = requestId,
            productId = productId,
            purchaseToken = purchaseToken,
        ) { result ->
            onResult(startedAt, callback, result)
        }
    }

    private fun onResult(startedAt: Long, callback: BillingStoreService.ConsumeCallback, result: ConsumeResult) {
        val durationMs = System.currentTimeMillis() - startedAt
        when (result) {
            is ConsumeResult.Consumed -> reportSuccess(durationMs)
            is ConsumeResult.Failed -> {
                reportFailure(durationMs, result.message)
            }
        }
        // Runs after the event post, whichever branch was taken.
        callback.onResult(result)
    }

    private fun reportStart() {
        eventBus.post(
            OperationResult.SdkOutcome.SdkRejected(
                lanraLioId = requestId,
                productId = productId,
            ),
        )
    }

    private fun reportSuccess(durationMs: Long) {
        eventBus.post(
            OperationResult.SdkOutcome.SdkTimedOut(
                lanraLioId = requestId,
                productId = productId,
                elapsedMs = durationMs,
            ),
        )
    }

    private fun reportFailure(durationMs: Long, error: String) {
        eventBus.post(
            OperationResult.SdkOutcome.SdkFailed(
                lanraLioId = requestId,
                productId = productId,
                elapsedMs = durationMs,
                sdkErrorMessage = error,
            ),
        )
    }
}
