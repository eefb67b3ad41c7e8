/*
 * Wraps another BillingComponents and forwards every member to it. The callbacks of product-detail
 * fetches and purchase flows are wrapped so that a main-thread delivery logs and throws
 * IllegalStateException before the caller's callback runs. The product-detail fetcher, purchase
 * store and purchase flow are fixed objects built at construction. Connection, purchase callback
 * and store connection are read from the wrapped instance on each access.
 */
package billing.guard

import android.app.Activity
import android.os.Looper
import android.util.Log
import app.billing4.ProductDetails
import com.ralvalor.sdk.billingkit.BillingComponents
import billing.purchase.PurchasedProduct
import product.ProductId

/**
 * [BillingComponents] decorator that fails if a callback is delivered on the main thread.
 */
class ThreadCheckedBilling(
    private val proxied: BillingComponents
) : BillingComponents {

    private val productsApi: BillingComponents.ProductDetailsFetcher = object : BillingComponents.ProductDetailsFetcher {
        // Each fetch builds a fresh checking wrapper around the caller's callback; the two
        // synchronous calls below return the wrapped fetcher's answer unchanged.
        override fun fetchDetails(
            ids: List<ProductId>,
            callback: BillingComponents.ProductDetailsFetcher.ProductDetailsCallback
        ) = proxied.productDetailsFetcher.fetchDetails(
            ids,
            threadCheckedProductsCallback(callback)
        )

        override fun queryDetailsResult(ids: List<ProductId>): BillingComponents.ProductDetailsFetcher.ProductDetailsResult = proxied.productDetailsFetcher.queryDetailsResult(ids)

        override fun toPurchaseRequest(productId: ProductId): ProductDetails? = proxied.productDetailsFetcher.toPurchaseRequest(productId)

    }

    /**
     * Pure pass-through: the listener given to loadAll reaches the wrapped store as is, so its
     * delivery thread is not checked here.
     */
    private val purchasesApi: BillingComponents.PurchaseStore = object : BillingComponents.PurchaseStore {
        override fun isOwned(purchasedProduct: PurchasedProduct): Boolean = proxied.purchaseStore.isOwned(purchasedProduct)

        override fun loadAll(
            listener: BillingComponents.PurchaseStore.PurchasesCallback
        ) = proxied.purchaseStore.loadAll(
            listener
        )

        override fun getAll(): List<PurchasedProduct> = proxied.purchaseStore.getAll()

    }

    private val purchaseFlowApi: BillingComponents.PurchaseFlow = object : BillingComponents.PurchaseFlow {
        // Only the result callback is wrapped; activity, order and extra data go through
        // unchanged.
        override fun launchFlow(
            activity: Activity,
            order: results.ProductDetailsResult,
            extraData: Map<*, *>,
            callback: BillingComponents.PurchaseFlow.PurchaseFlowCallback
        ) = proxied.purchaseFlow.launchFlow(
            activity,
            order,
            extraData,
            threadCheckedPurchaseCallback(callback)
        )

    }

    override val productDetailsFetcher: BillingComponents.ProductDetailsFetcher = productsApi

    override val purchaseStore: BillingComponents.PurchaseStore = purchasesApi

    /**
     * Getters rather than stored values, so these follow whatever the wrapped instance returns at
     * each read.
     */
    override val connection: BillingComponents.BillingConnection get() = proxied.connection

    override val purchaseCallback: BillingComponents.PurchaseCallback get() = proxied.purchaseCallback

    override val storeConnection: BillingComponents.StoreConnection get() = proxied.storeConnection

    override val purchaseFlow: BillingComponents.PurchaseFlow = purchaseFlowApi

    /**
     * Throws if the current thread is the main thread
     */
    private fun assertNotMainThread() {
        // A match between the main looper's thread and the current thread means the call arrived
        // on the UI thread.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            val e = IllegalStateException("Expecting to be called on a non-main thread. Was called on ${Thread.currentThread()}")
            // Logging under the tag ThreadChecker before throwing keeps the stack trace in logcat
            // even if a caller catches the exception.
            Log.e("ThreadChecker", "Threading error", e)
            throw e
        }
    }

    /**
     * Proxies callback to check that delivery is not on the main thread
     */
    private fun threadCheckedProductsCallback(
        callback: BillingComponents.ProductDetailsFetcher.ProductDetailsCallback
    ) = object : BillingComponents.ProductDetailsFetcher.ProductDetailsCallback {
        override fun onResult(r: BillingComponents.ProductDetailsFetcher.ProductDetailsResult) {
            // The check runs before forwarding, so on a main-thread delivery the wrapped callback
            // never receives the result.
            assertNotMainThread()
            callback.onResult(r)
        }
    }

    /**
     * Proxies callback to check that delivery is not on the main thread
     */
    private fun threadCheckedPurchaseCallback(
        callback: BillingComponents.PurchaseFlow.PurchaseFlowCallback
    ) = object : BillingComponents.PurchaseFlow.PurchaseFlowCallback {
        override fun onFlowResult(r: BillingComponents.PurchaseFlow.PurchaseFlowResult) {
            // Same order as for product details: a main-thread delivery throws, and the flow
            // result never reaches the caller.
            assertNotMainThread()
            callback.onFlowResult(r)
        }
    }

}
