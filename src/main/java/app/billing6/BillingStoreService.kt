/*
 * Declares the store operations the billing kit relies on; results come back through single-method
 * callbacks, not return values. InitializationApiImpl calls initialize, then loadPurchases with
 * PurchaseInput.Sdk on its worker handler, and counts the store as connected only when that
 * callback receives a PurchasesResult.Success.
 */
package app.billing6

import android.app.Activity
import app.billing4.ProductDetails
import app.billing4.SubscriptionDetails
import app.billing5.PurchaseRecord
import billing.validation.PurchaseRepository
import billing.validation.PurchaseTransaction
import product.ProductId
import store.PurchaseInput
import store.PurchasesResult

/**
 * A store (Google Play here) as the billing kit sees it.
 */
interface BillingStoreService {
    fun initialize()

    fun queryProductDetails(productIds: Collection<ProductId>, callback: ProductDetailsCallback)

    fun loadPurchases(input: PurchaseInput, callback: PurchasesCallback)

    fun launchPurchase(activity: Activity, input: PurchaseSource.UserInitiated)

    /**
     * Completes through ConsumeCallback with ConsumeResult.Consumed, or with Failed carrying a
     * message.
     */
    fun purchaseProduct(lanraLioId: String, productId: ProductId, purchaseToken: String, callback: ConsumeCallback)

    fun addPurchaseUpdateListener(listener: PurchaseUpdateListener)

    fun addErrorListener(listener: ErrorListener)

    /**
     * Both mappers take the full subscription details list alongside the records and produce
     * PurchaseTransaction lists.
     */
    fun mapPurchaseRecords(
        allSubscriptionDetails: List<SubscriptionDetails>,
        purchases: Collection<PurchaseRecord>,
    ): List<PurchaseTransaction>

    fun mapVerifiedTransactions(
        allSubscriptionDetails: List<SubscriptionDetails>,
        verifiedTransactions: Collection<PurchaseRepository.VerifiedTransaction>,
    ): List<PurchaseTransaction>

    /**
     * Declared as fun interfaces so callers can pass lambdas, as InitializationApiImpl does for
     * PurchasesCallback.
     */
    fun interface ProductDetailsCallback {
        fun onResult(details: List<ProductDetails>)
    }

    fun interface PurchasesCallback {
        fun onResult(result: PurchasesResult)
    }

    fun interface ConsumeCallback {
        fun onResult(result: ConsumeResult)
    }

    fun interface PurchaseUpdateListener {
        fun onPurchaseUpdate(result: PurchaseResult)
    }

    fun interface ErrorListener {
        fun onError(error: Throwable)
    }

    /** Why the connection to the store failed. */
    enum class ErrorKind {
        SERVICE_UNAVAILABLE,
        OTHER
    }
}
