/*
 * Runs one user-initiated purchase at a time and reports each stage on the event bus. launchFlow
 * stores the caller's callback as the single pending request under a lock. It builds a
 * UserInitiated source with a fresh random id and start time, posts a start event and hands the
 * source to triggerPurchase. The result comes back through handleResult, which posts a success or
 * failure event and then completes the pending callback on the worker handler.
 */
package app.billing5

import android.app.Activity
import android.os.Handler
import app.billing6.PurchaseResult
import app.billing6.PurchaseSource
import eventbus.EventBus
import results.ProductDetailsResult as ProductDetails
import billing3.OperationResultWithExtras
import com.ralvalor.sdk.billingkit.BillingComponents.PurchaseFlow
import com.ralvalor.sdk.billingkit.BillingComponents.PurchaseFlow.PurchaseFlowCallback
import com.ralvalor.sdk.billingkit.BillingComponents.PurchaseFlow.PurchaseFlowResult
import java.util.UUID

internal class PurchaseFlowController(
    private val workerHandler: Handler,
    private val eventBus: EventBus,
    private val triggerPurchase: (Activity, PurchaseSource.UserInitiated) -> Unit
) : PurchaseFlow {

    /**
     * Guards pendingCallback, so the check-and-set in startPurchase and the read-and-clear in
     * completeWith cannot interleave across threads.
     */
    private val lock = Any()
    /**
     * Set by a successful launch and cleared by the next handleResult; while it is set, further
     * launches are refused.
     */
    private var pendingCallback: PurchaseFlowCallback? = null

    /**
     * Reports first, then completes the pending callback. The callback is completed for any
     * result, even when its input is not a UserInitiated source and so no event is posted.
     */
    fun handleResult(result: PurchaseResult) {
        when (result) {
            is PurchaseResult.Success -> {
                reportSuccessResult(result)
                completeWith(PurchaseOutcome.SUCCESS)
            }
            is PurchaseResult.Canceled -> {
                reportCancellation(result)
                completeWith(PurchaseOutcome.CANCELED)
            }
            is PurchaseResult.Error -> {
                reportError(result)
                completeWith(PurchaseOutcome.ERROR)
            }
        }
    }

    override fun launchFlow(
        activity: Activity,
        order: ProductDetails,
        extraData: Map<*, *>,
        callback: PurchaseFlowCallback
    ) {
        startPurchase(activity, order, extraData, callback)
    }

    // Only one purchase flow may run at a time; a concurrent request fails right away.
    private fun startPurchase(
        activity: Activity,
        order: ProductDetails,
        extraData: Map<*, *>,
        callback: PurchaseFlowCallback
    ) {
        // The lock is held across launchPurchase, so triggerPurchase runs under it; JVM monitors
        // are reentrant, so a handleResult made synchronously on the same thread can still enter
        // completeWith.
        synchronized(lock) {
            if (pendingCallback != null) {
                // The refused caller is answered asynchronously on the worker thread, and the
                // in-flight callback is left untouched.
                workerHandler.post { deliverError(callback) }
            } else {
                pendingCallback = callback
                launchPurchase(activity, order, extraData)
            }
        }
    }

    private fun launchPurchase(
        activity: Activity,
        order: ProductDetails,
        extraData: Map<*, *>,
    ) {
        // The random id ties the start event to the later outcome event for the same attempt, and
        // the start time feeds their elapsedMs.
        val source = PurchaseSource.UserInitiated(
            productOrder = order,
            lanraLioId = UUID.randomUUID().toString(),
            startTimeInMillis = System.currentTimeMillis(),
            extraData = extraData
        )
        reportPurchaseStarted(source)
        triggerPurchase.invoke(
            activity,
            source
        )
    }

    private fun reportPurchaseStarted(userInitiated: PurchaseSource.UserInitiated) {
        eventBus.post(
            OperationResultWithExtras.ExtraSdkOutcome.ExtraSdkRejected(
                lanraLioId = userInitiated.lanraLioId,
                productId = userInitiated.productOrder.productId,
                extraData = userInitiated.extraData
            )
        )
    }

    private fun reportSuccessResult(result: PurchaseResult.Success) {
        (result.input as? PurchaseSource.UserInitiated)?.let {
            reportPurchaseSuccess(it, result.purchases)
        }
    }

    private fun reportPurchaseSuccess(source: PurchaseSource.UserInitiated, purchases: List<PurchaseRecord>) {
        val currentTimeInMillis = System.currentTimeMillis()
        // elapsedMs is now minus the launch time: launched at 1000 and finished at 4500 gives
        // 3500. sdkErrorMessage holds the token of the first purchase matching the ordered product
        // id, or null.
        eventBus.post(
            OperationResultWithExtras.ExtraSdkOutcome.ExtraSdkTimedOut(
                lanraLioId = source.lanraLioId,
                productId = source.productOrder.productId,
                extraData = source.extraData,
                elapsedMs = currentTimeInMillis - source.startTimeInMillis,
                sdkErrorMessage = purchases.firstOrNull { it.productId == source.productOrder.productId }?.purchaseToken
            )
        )
    }

    private fun reportCancellation(result: PurchaseResult.Canceled) {
        (result.input as? PurchaseSource.UserInitiated)?.let {
            reportFailedPurchase(it, "failed_to_purchase_USER_CANCELED")
        }
    }

    /**
     * The reason embeds the error code, e.g. errorCode 7 gives "failed_to_purchase_7".
     */
    private fun reportError(result: PurchaseResult.Error) {
        (result.input as? PurchaseSource.UserInitiated)?.let { input ->
            reportFailedPurchase(input, "failed_to_purchase_${result.errorCode}")
        }
    }

    private fun reportFailedPurchase(source: PurchaseSource.UserInitiated, reason: String) {
        val currentTimeInMillis = System.currentTimeMillis()
        eventBus.post(
            OperationResultWithExtras.ExtraSdkOutcome.ExtraSdkFailed(
                lanraLioId = source.lanraLioId,
                productId = source.productOrder.productId,
                extraData = source.extraData,
                elapsedMs = currentTimeInMillis - source.startTimeInMillis,
                sdkErrorMessage = reason
            )
        )
    }

    private fun completeWith(outcome: PurchaseOutcome) {
        synchronized(lock) {
            // The callback is posted rather than invoked, so it never runs while the lock is held.
            pendingCallback?.let { callback ->
                workerHandler.post { dispatchOutcome(outcome, callback) }
            }
            // Clearing here lets the next launchFlow proceed even before the posted callback has
            // run.
            pendingCallback = null
        }
    }

    private enum class PurchaseOutcome {
        SUCCESS,
        CANCELED,
        ERROR,
    }

    companion object {
        private fun deliverError(callback: PurchaseFlowCallback) {
            callback.onFlowResult(PurchaseFlowResult.Failed)
        }

        private fun dispatchOutcome(outcome: PurchaseOutcome, callback: PurchaseFlowCallback) {
            when (outcome) {
                PurchaseOutcome.SUCCESS -> callback.onFlowResult(PurchaseFlowResult.Succeeded)
                PurchaseOutcome.CANCELED -> callback.onFlowResult(PurchaseFlowResult.Canceled)
                PurchaseOutcome.ERROR -> callback.onFlowResult(PurchaseFlowResult.Failed)
            }
        }
    }
}
