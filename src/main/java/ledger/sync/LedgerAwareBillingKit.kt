package ledger.sync

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import com.ralvalor.sdk.billingkit.BillingComponents
import logging.Logger2 as Logger
import results.ProductDetailsResult as ProductDetails
import ledger.Ledger

/**
 * Wrapper around the billing kit that automatically synchronizes purchases with Ledger
 * after each successful purchase.
 *
 * @param proxiedBillingKit The billing kit instance to wrap
 * @param ledgerManager The LedgerManager instance used for purchase validation
 */
class LedgerAwareBillingKit(
    private val proxiedBillingKit: BillingComponents,
    private val ledgerManager: Ledger
) : BillingComponents {

    override val productDetailsFetcher get() = proxiedBillingKit.productDetailsFetcher

    override val purchaseStore get() = proxiedBillingKit.purchaseStore

    override val connection get() = proxiedBillingKit.connection

    override val purchaseCallback get() = proxiedBillingKit.purchaseCallback

    override val storeConnection get() = proxiedBillingKit.storeConnection

    /**
     * Started at construction. All post-purchase syncs and result callbacks run serially on this
     * single looper.
     */
    private val syncThread = HandlerThread("ledger-aware-billing").apply {
        start()
    }
    private val handler = Handler(syncThread.looper)

    private val ledgerAwarePurchaseFlow = object : BillingComponents.PurchaseFlow {
        override fun launchFlow(activity: Activity, order: ProductDetails, extraData: Map<*, *>, callback: BillingComponents.PurchaseFlow.PurchaseFlowCallback) {
            // The result is handed to the handler thread, so the caller's callback runs there
            // rather than on the thread that launched the flow.
            proxiedBillingKit.purchaseFlow.launchFlow(activity, order, extraData) { result ->
                handler.post {
                    // Sync first, then forward the result to the caller's callback
                    if (result == BillingComponents.PurchaseFlow.PurchaseFlowResult.Succeeded) {
                        // The sync finishes before the callback, so a caller told of success sees
                        // the ledger consume attempt already made.
                        syncAfterPurchase()
                    }
                    callback.onFlowResult(result)
                }
            }
        }
    }

    override val purchaseFlow: BillingComponents.PurchaseFlow get() = ledgerAwarePurchaseFlow

    private fun logSyncError(message: String) {
        Logger.e(
            "LedgerAwareBillingKit",
            "Cannot sync existing purchases with ledger after purchase completed operation. $message"
        )
    }

    /**
     * Synchronizes existing purchases between the billing kit and Ledger backend.
     *
     * Called automatically after each successful purchase.
     */
    private fun syncAfterPurchase() {
        // Unlike the account-manager sync, this does not check billing or ledger state. A consume
        // in the wrong state surfaces as the IllegalStateException caught below.
        val purchases = proxiedBillingKit.purchaseStore.getAll()
        proxiedBillingKit.productDetailsFetcher.queryDetailsResult(purchases.map { it.productId })
        val ledgerProducts = PurchaseMapper.toLedgerProducts(proxiedBillingKit)
        try {
            ledgerManager.consume(ledgerProducts)
        } catch (e: Ledger.LedgerException) {
            logSyncError("ValidatePurchasesSynchronousException: ${e.message}")
        } catch (e: IllegalStateException) {
            logSyncError("IllegalStateException: ${e.message}")
        }
    }
}
