/*
 * Loads owned purchases by querying subscriptions and in-app products through GmsBillingService
 * once its connection step has run, then merges the two answers. Each listener stores its response
 * under a shared lock, and tryFinish acts only when both responses have arrived. reportResults
 * posts OperationFailed and returns Error if either response code is not OK, checking
 * subscriptions first. Otherwise it posts OperationSucceeded with the product ids and returns
 * Success with all purchases. Every event shares one random request id and the source label
 * derived from the input.
 */
package com.ralvalor.sdk.billingkit

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import eventbus.EventBus
import billing3.OperationFailed
import billing3.OperationStarted
import billing3.OperationSucceeded
import product.ProductId
import store.PurchaseInput
import java.util.UUID

internal class PurchasesLoader(
    input: PurchaseInput,
    private val gmsBillingService: GmsBillingService,
    private val eventBus: EventBus,
    private val callback: Callback2,
) {

    private var startTimeMillis: Long = 0L
    /**
     * The when is an expression and must stay exhaustive, so each new PurchaseInput case needs a
     * branch here.
     */
    private val inputSource: String =
        when (input) {
            PurchaseInput.Sdk -> "none"
        }
    private val requestId: String = UUID.randomUUID().toString()
    private val lock: Any = Any()

    private var inAppResult: PurchasesResult? = null
    private var subscriptionResult: PurchasesResult? = null
    private val inAppListener: PurchasesResponseListener =
        PurchasesResponseListener { billingResult, purchases ->
            onInAppPurchases(billingResult, purchases)
        }

    private val subscriptionListener: PurchasesResponseListener =
        PurchasesResponseListener { billingResult, purchases ->
            onSubscriptionPurchases(billingResult, purchases)
        }

    /**
     * There is no empty-input shortcut here; both queries are always sent.
     */
    fun start() {
        startTimeMillis = System.currentTimeMillis()
        reportStarted()

        val runnable = Runnable { queryPurchases() }
        gmsBillingService.runWhenConnected(runnable)
    }

    private fun queryPurchases() {
        val subsParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        val inAppParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        // The in-app query is sent first, but completion order does not matter because each answer
        // fills its own slot.
        gmsBillingService.queryPurchases(inAppParams, inAppListener)
        gmsBillingService.queryPurchases(subsParams, subscriptionListener)
    }

    private fun onInAppPurchases(billingResult: BillingResult, purchases: List<Purchase>) {
        synchronized(lock) {
            // Slots are never reset, so a repeated answer for this slot is dropped.
            if (inAppResult != null) {
                return
            }
            inAppResult = PurchasesResult(
                billingResult.responseCode,
                purchases,
            )
        }
        tryFinish()
    }

    private fun onSubscriptionPurchases(billingResult: BillingResult, purchases: List<Purchase>) {
        synchronized(lock) {
            if (subscriptionResult != null) {
                return
            }
            subscriptionResult = PurchasesResult(
                billingResult.responseCode,
                purchases,
            )
        }
        tryFinish()
    }

    private fun tryFinish() {
        synchronized(lock) {
            // Returns until both answers are stored.
            if (subscriptionResult == null) {
                return
            }
            if (inAppResult == null) {
                return
            }
            // Turns the nullable fields into non-null values for reportResults; the checks above
            // already guarantee neither is null.
            val subscription = requireNotNull(subscriptionResult)
            val inApp = requireNotNull(inAppResult)
            // Runs while the lock is held, so the callback is invoked while holding it too.
            reportResults(
                subscriptionResult = subscription,
                inAppResult = inApp,
            )
        }
    }

    private fun reportStarted() {
        val event =
            OperationStarted(
                lanraLioId = inputSource,
                storeServiceOperationId = requestId,
            )
        eventBus.post(event)
    }

    private fun reportResults(
        subscriptionResult: PurchasesResult,
        inAppResult: PurchasesResult,
    ) {
        val durationMillis = System.currentTimeMillis() - startTimeMillis
        // Subscriptions are checked first, so when both queries fail only the subscription code is
        // reported. For example, a subscription code of 3 gives the message
        // failed_to_query_subscription_purchases_3.
        if (subscriptionResult.responseCode != BillingClient.BillingResponseCode.OK) {
            val error = "failed_to_query_subscription_purchases_${subscriptionResult.responseCode}"
            eventBus.post(OperationFailed(inputSource, requestId, durationMillis, error))
            callback.onResult(PurchasesOutcome.Error(error))
            return
        }
        if (inAppResult.responseCode != BillingClient.BillingResponseCode.OK) {
            val error = "failed_to_query_managed_product_purchases_${inAppResult.responseCode}"
            eventBus.post(OperationFailed(inputSource, requestId, durationMillis, error))
            callback.onResult(PurchasesOutcome.Error(error))
            return
        }
        val purchases = ArrayList<Purchase>()
        // Merged with subscriptions first, then in-app purchases, and the same order carries into
        // Success.
        purchases.addAll(subscriptionResult.purchases)
        purchases.addAll(inAppResult.purchases)
        // Each purchase contributes only the first product id it lists.
        val productIds = purchases.map { ProductId(it.products[0]) }
        eventBus.post(OperationSucceeded(inputSource, requestId, durationMillis, productIds))
        callback.onResult(PurchasesOutcome.Success(purchases))
    }

    fun interface Callback2 {

        fun onResult(events: PurchasesOutcome)
    }

    /**
     * Holds one query's response code and its purchases.
     */
    private class PurchasesResult(
        val responseCode: Int,
        val purchases: List<Purchase>,
    )

    /**
     * Success carries the merged purchases. Error carries the same message that was posted in
     * OperationFailed.
     */
    sealed interface PurchasesOutcome {

        data class Success(val purchases: List<Purchase>) : PurchasesOutcome

        data class Error(val message: String) : PurchasesOutcome
    }
}
