/*
 * Stands in for a PurchasedProductApiImpl that is installed later, so callers can hold a
 * PurchaseStore before the real one exists. Reads pass an initialization check and then go to the
 * installed delegate. Callbacks registered here receive every update the delegate reports once
 * installProxied has wired it in. Calling getAll, isOwned or updatePurchases before installation
 * throws IllegalStateException.
 */
package app.billing5

import app.billing6.PurchaseResult
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingComponents.StoreConnection.ConnectionState.ConnectionStateChecks.isFinished
import billing.purchase.PurchasedProduct
import java.util.concurrent.CopyOnWriteArrayList

class ProxyPurchasedProductApi(
    private val initializationApiImpl: InitializationApiImpl,
) : BillingComponents.PurchaseStore {

    private val listeners =
        CopyOnWriteArrayList<BillingComponents.PurchaseStore.PurchasesCallback>()
    @Volatile private var proxied: PurchasedProductApiImpl? = null

    /**
     * Read on every call, so a delegate installed from another thread is seen through the volatile
     * field.
     */
    private val delegateImpl: PurchasedProductApiImpl
        get() = proxied
            ?: throw IllegalStateException(
                "Proxied BillingKitPurchasedProductApiImpl not installed yet.",
            )

    override fun getAll(): List<PurchasedProduct> {
        // error() throws IllegalStateException while initialization is unfinished, and this is
        // checked before the delegate lookup.
        ensureInitialized()
        return delegateImpl.getAll()
    }

    override fun isOwned(purchasedProduct: PurchasedProduct): Boolean {
        ensureInitialized()
        return delegateImpl.isOwned(purchasedProduct)
    }

    override fun loadAll(listener: BillingComponents.PurchaseStore.PurchasesCallback) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners += listener
            }
        }
    }

    /**
     * Has no initialization check, so only a missing delegate stops it.
     */
    internal fun updatePurchases(result: PurchaseResult.Success) {
        delegateImpl.refreshPurchases(result)
    }

    internal fun installProxied(proxied: PurchasedProductApiImpl) {
        // Forwarding is registered before the delegate is published, so no update the delegate
        // posts after publication misses this proxy's callbacks.
        proxied.loadAll { updated -> notifyListeners(updated) }
        this.proxied = proxied
    }

    private fun ensureInitialized() {
        val status = initializationApiImpl.status
        if (!status.isFinished()) {
            error("InitializationApi is not initialized. Found $status")
        }
    }

    private fun notifyListeners(purchases: List<PurchasedProduct>) {
        synchronized(listeners) {
            listeners.forEach { it.onPurchases(purchases) }
        }
    }
}
