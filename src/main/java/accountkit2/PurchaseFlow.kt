/*
 * Runs the store purchase for one order and reports the outcome on mainHandler's thread.
 * launchPurchase starts the kit's flow with the operation chain id as its only param, and the
 * kit's result goes to handlePurchaseResult. For consumable orders that method looks up the stored
 * purchase, tells consumableProductDelegate whether it is owned, and may turn success into
 * failure. postResult then posts, and dispatchResult calls one of succeeded, canceled or failed on
 * completion.
 */
package accountkit2

import android.app.Activity
import android.os.Handler
import app.analytics.events.AnalyticsListener
import app.analytics.events.BillingService
import results.ProductDetailsResult as ProductDetails
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingComponents.PurchaseFlow.PurchaseFlowResult

internal class PurchaseFlow(
    private val billingKit: BillingComponents,
    private val mainHandler: Handler,
    private val order: ProductDetails,
    private val operationLayer: AnalyticsListener.OperationLayer,
    private val isConsumable: Boolean,
    private val consumableProductDelegate: ServiceFactory.ConsumableProductDelegate,
    private val completion: BillingService.PurchaseFailureCallback
) {
    private fun handlePurchaseResult(result: PurchaseFlowResult) {
        when (result) {
            is PurchaseFlowResult.Succeeded -> {
                // Non-consumable orders report Succeeded straight away, with no store lookup and
                // no delegate call.
                if (!isConsumable) {
                    postResult(result, completion)
                    return
                }
                // Takes the first stored purchase whose productId matches the order; any later
                // matches are ignored.
                val sdkPurchase = billingKit.purchaseStore
                    .getAll()
                    .firstOrNull { purchase -> purchase.productId == order.productId }

                // With no matching stored purchase, success is still reported, and the delegate is
                // not told.
                if (sdkPurchase == null) {
                    postResult(result, completion)
                    return
                }

                // A consumable purchase only counts as succeeded once it has been consumed.
                val consumed = billingKit.purchaseStore.isOwned(sdkPurchase)

                // The delegate is told before the result is posted, using the raw product id
                // string.
                consumableProductDelegate.onConsumed(order.productId.value, consumed)

                // An unowned consumable turns the kit's success into Failed.
                postResult(
                    if (consumed) PurchaseFlowResult.Succeeded else PurchaseFlowResult.Failed,
                    completion
                )
            }

            is PurchaseFlowResult.Canceled -> {
                postResult(result, completion)
            }

            is PurchaseFlowResult.Failed -> {
                postResult(result, completion)
            }
        }
    }

    private fun postResult(
        result: PurchaseFlowResult,
        callback: BillingService.PurchaseFailureCallback
    ) {
        // Posting keeps every completion call on mainHandler's thread; the Boolean returned by
        // post is ignored.
        mainHandler.post { dispatchResult(result, callback) }
    }

    private fun dispatchResult(
        result: PurchaseFlowResult,
        callback: BillingService.PurchaseFailureCallback
    ) {
        when (result) {
            is PurchaseFlowResult.Succeeded -> callback.succeeded()
            is PurchaseFlowResult.Canceled -> callback.canceled()
            is PurchaseFlowResult.Failed -> callback.failed()
        }
    }

    fun launchPurchase(
        host: Activity
    ) {
        // The single param sends operationLayer's chain id under a fixed key.
        billingKit.purchaseFlow.launchFlow(
            activity = host,
            details = order,
            params = mapOf(
                "ds3_buy_operation_chain_id" to operationLayer.operationChainId
            ),
            callback = { result ->
                handlePurchaseResult(result)
            }
        )
    }
}
