package app.billing5

import android.os.Handler
import app.billing6.BillingStoreService
import com.ralvalor.sdk.billingkit.BillingComponents.StoreConnection
import com.ralvalor.sdk.billingkit.BillingComponents.StoreConnection.ConnectionState
import store.PurchaseInput
import store.PurchasesResult
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The connection to the store: connect() starts the store, asks it for the owned purchases and,
 * when it answers, restores them. The store counts as connected only if it answered. Listeners
 * are told each state on the worker thread.
 */
class InitializationApiImpl(
    private val storeService: BillingStoreService,
    private val workerHandler: Handler,
    private val restorePurchases: () -> Unit,
) : StoreConnection {
    private val listeners = CopyOnWriteArrayList<StoreConnection.StoreConnectionListener>()

    @Volatile
    override var status: ConnectionState = ConnectionState.Idle
        private set

    override fun connect() {
        synchronized(this) {
            if (status != ConnectionState.Idle) return
            status = ConnectionState.Initializing
        }
        workerHandler.post {
            notifyListeners()
            storeService.initialize()
            storeService.loadPurchases(PurchaseInput.Sdk) { result ->
                workerHandler.post {
                    val success = result is PurchasesResult.Success
                    if (success) restorePurchases()
                    status = ConnectionState.Initialized(success)
                    notifyListeners()
                }
            }
        }
    }

    override fun addListener(listener: StoreConnection.StoreConnectionListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeListener(listener: StoreConnection.StoreConnectionListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        val current = status
        listeners.forEach { it.onStateChanged(current) }
    }
}
