/*
 * Exposes the store's connection status and its listeners, plus purchase and restore calls that
 * each answer through a callback.
 */
package app.analytics.events

import android.app.Activity

/**
 * The app's store as the dynamic screens use it: connection status, purchase and restore.
 */
interface BillingService {
    val status: BillingServiceStatus
    fun addStatusListener(listener: StatusListener)
    fun removeStatusListener(listener: StatusListener)
    fun purchase(activity: Activity, sku: String, isConsumable: Boolean, operationLayer: AnalyticsListener.OperationLayer, completion: PurchaseFailureCallback)
    fun restorePurchases(completion: RestoreCallback)

    /**
     * isInitialized is true once the connection attempt has ended, whether it succeeded or not, so
     * INITIALIZED_FAILED_SERVICE_UNAVAILABLE counts as initialized.
     */
    enum class BillingServiceStatus(val isInitialized: Boolean) {
        IDLE(false),
        INITIALIZING(false),
        INITIALIZED_SUCCEEDED(true),
        INITIALIZED_FAILED_SERVICE_UNAVAILABLE(true),
    }

    abstract class StatusListener {
        open fun onStatusChanged() {}
    }

    interface PurchaseFailureCallback {
        fun succeeded()
        fun canceled()
        fun failed()
    }

    fun interface RestoreCallback {
        fun succeeded()
    }
}
