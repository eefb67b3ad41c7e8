/*
 * Adapts the billing kit's store connection and product lookup to the app's BillingService
 * contract. Status is read live from the store connection and mapped by toAnalyticsState. A single
 * private store listener is attached only while at least one app listener is registered, and each
 * store change is reposted to the main handler before app listeners are called. A purchase checks
 * status first, then turns the sku into product details and launch details, and hands them to a
 * new PurchaseFlow. Restore only asks the offer delegate to refresh.
 */
package accountkit2

import accountkit2.ServiceFactory.ConsumableProductDelegate
import accountkit2.ServiceFactory.OfferDelegate
import android.app.Activity
import android.os.Handler
import android.widget.Toast
import app.analytics.events.AnalyticsListener
import app.analytics.events.BillingService
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingComponents.StoreConnection
import logging.Logger2
import product.ProductId

/**
 * Implementation of [BillingService] backed by [BillingComponents].
 * Uses BillingComponents to get product from sku and make a purchase request.
 */
internal class BillingServiceImpl(
    private val billingKit: BillingComponents,
    private val mainHandler: Handler,
    private val offerDelegate: OfferDelegate,
    private val consumableProductDelegate: ConsumableProductDelegate
) : BillingService {

    /**
     * App listeners, kept free of duplicates and called in the order they were added; the list has
     * no locking of its own.
     */
    private val listeners = mutableListOf<BillingService.StatusListener>()

    /**
     * Computed on every read rather than cached, so Initialized with success false reads as
     * INITIALIZED_FAILED_SERVICE_UNAVAILABLE as soon as the store reports it.
     */
    override val status: BillingService.BillingServiceStatus
        get() = billingKit.storeConnection.status.toAnalyticsState()

    override fun addStatusListener(listener: BillingService.StatusListener) {
        // Duplicate adds are ignored, so each listener gets one onStatusChanged per store state change.
        if (listeners.contains(listener)) {
            return
        }
        // The store listener is attached only when the first app listener arrives, so this path
        // registers it with the store at most once.
        if (listeners.isEmpty()) {
            billingKit.storeConnection.addListener(statusListener)
        }
        listeners.add(listener)
    }

    /**
     * A single lambda instance is kept in a field so the same object reaches both addListener and
     * removeListener on the store connection.
     */
    private val statusListener = StoreConnection.StoreConnectionListener { state ->
        onStatusChanged(state)
    }

    private fun onStatusChanged(state: StoreConnection.ConnectionState) {
        // The new state is dropped; listeners are called on the main thread and read status
        // themselves.
        mainHandler.post { notifyListeners() }
    }

    private fun notifyListeners() {
        listeners.forEach { listener ->
            listener.onStatusChanged()
        }
    }

    override fun purchase(
        activity: Activity,
        sku: String,
        isConsomable: Boolean,
        operationLayer: AnalyticsListener.OperationLayer,
        completion: BillingService.PurchaseFailureCallback
    ) {
        // An unavailable store fails, with a toast, before any product lookup; like the store's
        // own answers, through a post to the main handler.
        if (status == BillingService.BillingServiceStatus.INITIALIZED_FAILED_SERVICE_UNAVAILABLE) {
            mainHandler.post { showUnavailableMessage(activity, sku, completion) }
            return
        }

        val productId = ProductId(sku)
        val productDetails = billingKit.productDetailsFetcher.toPurchaseRequest(productId)
        // An unknown sku fails through a post to the main handler too.
        if (productDetails == null) {
            mainHandler.post { notifyFailed(completion) }
            return
        }

        // From here PurchaseFlow receives the main handler, the consumable flag, the consume
        // delegate and the completion, so any later outcome is reported by the flow and not by
        // this method.
        val launchDetails = billingKit.connection.createResult(productDetails)
        val flow = PurchaseFlow(
            billingKit,
            mainHandler,
            launchDetails,
            operationLayer,
            isConsomable,
            consumableProductDelegate,
            completion
        )
        flow.launchPurchase(activity)
    }

    private fun notifyFailed(failureCallback: BillingService.PurchaseFailureCallback) {
        failureCallback.failed()
    }

    /**
     * Detaching once the list is empty mirrors addStatusListener, so the next add attaches the
     * store listener again.
     */
    override fun removeStatusListener(listener: BillingService.StatusListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            billingKit.storeConnection.removeListener(statusListener)
        }
    }

    /**
     * No store query happens here: success is reported synchronously on the caller's thread, right
     * after the offer delegate is told to refresh.
     */
    override fun restorePurchases(completion: BillingService.RestoreCallback) {
        offerDelegate.onOfferChanged()
        completion.succeeded()
    }

    companion object {

        /**
         * This runs on the main thread because purchase posts it through the main handler, and
         * that is where the Toast is shown. The full text with the sku goes only to the log, the
         * user sees the short text, and the callback fires last.
         */
        private fun showUnavailableMessage(
            activity: Activity,
            sku: String,
            failureCallback: BillingService.PurchaseFailureCallback
        ) {
            val msg =
                "GMS or HMS not available. AppKits SolleVik BillingKit. Please check you are logged on the PlayStore (GMS) or AppGallery (HMS). " +
                        "Failed to buy sku: \"${sku}\""
            Logger2.log("AppKits", msg)
            Toast.makeText(
                activity,
                "GMS or HMS not available",
                Toast.LENGTH_SHORT
            ).show()
            failureCallback.failed()
        }
    }
}

/**
 * The when has no else branch, so any new ConnectionState must be mapped before this compiles. For
 * example, Initialized with success true gives INITIALIZED_SUCCEEDED, and Initializing gives
 * INITIALIZING.
 */
private fun StoreConnection.ConnectionState.toAnalyticsState(): BillingService.BillingServiceStatus =
    when (this) {
        StoreConnection.ConnectionState.Idle -> BillingService.BillingServiceStatus.IDLE
        StoreConnection.ConnectionState.Initializing -> BillingService.BillingServiceStatus.INITIALIZING
        is StoreConnection.ConnectionState.Initialized -> {
            if (this.success) {
                BillingService.BillingServiceStatus.INITIALIZED_SUCCEEDED
            } else {
                BillingService.BillingServiceStatus.INITIALIZED_FAILED_SERVICE_UNAVAILABLE
            }
        }
    }
