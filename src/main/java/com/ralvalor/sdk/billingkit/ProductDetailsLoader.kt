/*
 * Fetches product details for a fixed set of ids by sending one subscription query and one in-app
 * query through GmsBillingService, each listing every id. start records the time, posts a
 * StoreProductList event and defers the queries until the service has run its connection step.
 * Each listener stores its answer in its own slot under a shared lock. tryFinish acts only once
 * both slots are filled: it posts StoreSuccess when every requested id appears among the merged
 * details, otherwise StoreFailure with both response codes, then passes the merged list to the
 * callback. Every event carries the same random request id.
 */
package com.ralvalor.sdk.billingkit

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import eventbus.EventBus
import billing3.StoreFailure
import billing3.StoreProductList
import billing3.StoreSuccess
import org.json.JSONException
import org.json.JSONObject
import product.ProductId
import java.util.UUID

internal class ProductDetailsLoader(
    private val gmsBillingService: GmsBillingService,
    productIds: Collection<ProductId>,
    private val eventBus: EventBus,
    private val callback: Callback2,
) {
    fun interface Callback2 {
        fun onResult(details: List<ProductDetails>)
    }

    /**
     * Holds one query's response code and details. EMPTY fills both slots when no ids are
     * requested.
     */
    private class ProductDetailsResult(
        val responseCode: Int,
        val details: List<ProductDetails>,
    ) {
        companion object {
            val EMPTY: ProductDetailsResult = ProductDetailsResult(0, emptyList())
        }
    }
    /**
     * Copied at construction, so later changes to the caller's collection do not affect the
     * queries or events.
     */
    private val productIds: List<ProductId> = productIds.toList()
    /**
     * Set in start, and both success and failure durations are measured from it.
     */
    private var startTimeMillis: Long = 0L
    /**
     * Ties the start event to whichever result event follows it.
     */
    private val requestId: String = UUID.randomUUID().toString()
    /**
     * Guards both result slots, since the two listeners can be called on different threads.
     */
    private val lock: Any = Any()
    private var inAppResult: ProductDetailsResult? = null
    private var subscriptionResult: ProductDetailsResult? = null
    private val inAppListener: ProductDetailsResponseListener =
        ProductDetailsResponseListener { billingResult, detailsList ->
            onInAppDetails(billingResult, detailsList)
        }
    private val subscriptionListener: ProductDetailsResponseListener =
        ProductDetailsResponseListener { billingResult, detailsList ->
            onSubscriptionDetails(billingResult, detailsList)
        }

    fun start() {
        startTimeMillis = System.currentTimeMillis()
        reportStarted()
        // With no ids no query is sent. Both slots get EMPTY and tryFinish completes at once:
        // containsAll of an empty request list is true, so StoreSuccess is posted and the callback
        // receives an empty list.
        if (productIds.isEmpty()) {
            synchronized(lock) {
                inAppResult = ProductDetailsResult.EMPTY
                subscriptionResult = ProductDetailsResult.EMPTY
            }
            tryFinish()
            return
        }
        val runnable = Runnable { queryDetails() }
        // If connection setup fails, GmsBillingService still runs this, so the queries are sent
        // anyway.
        gmsBillingService.runWhenConnected(runnable)
    }

    private fun queryDetails() {
        val inAppProducts = ArrayList<QueryProductDetailsParams.Product>()
        val subscriptionProducts = ArrayList<QueryProductDetailsParams.Product>()
        // Every id is requested under both types. For example, ids a and b give a subscription
        // query for a,b and an in-app query for a,b.
        for (productId in productIds) {
            val inAppProduct = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId.value)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            inAppProducts.add(inAppProduct)
            val subscriptionProduct = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId.value)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
            subscriptionProducts.add(subscriptionProduct)
        }

        val subsQuery =
            QueryProductDetailsParams.newBuilder()
                .setProductList(subscriptionProducts)
                .build()
        // The two queries may complete in either order, because each one fills its own slot.
        gmsBillingService.queryProductDetails(subsQuery, subscriptionListener)

        val inAppQuery =
            QueryProductDetailsParams.newBuilder()
                .setProductList(inAppProducts)
                .build()
        gmsBillingService.queryProductDetails(inAppQuery, inAppListener)
    }

    private fun tryFinish() {
        synchronized(lock) {
            // Returns until both answers are stored, so the listener that arrives second is the
            // one that completes the load.
            if (subscriptionResult == null) {
                return
            }
            if (inAppResult == null) {
                return
            }

            val metadata = ArrayList<ProductDetails>()
            // The merged list holds subscription details first, then in-app details.
            metadata.addAll(subscriptionResult!!.details)
            metadata.addAll(inAppResult!!.details)

            // Example: ids a,b are requested, subscriptions return a and in-app returns nothing,
            // so b is missing and the partial-failure path runs. Extra or duplicate returned ids
            // do not change the result.
            val found = containsAllProducts(metadata, productIds)

            val durationMillis = System.currentTimeMillis() - startTimeMillis
            if (found) {
                reportSuccess(durationMillis)
            } else {
                reportPartialFailure(durationMillis)
            }
            // Called while the lock is held, and called with whatever was found even on partial
            // failure.
            callback.onResult(metadata)
        }
    }

    private fun onInAppDetails(
        billingResult: BillingResult,
        detailsList: MutableList<ProductDetails>,
    ) {
        synchronized(lock) {
            // Slots are never reset, so a repeated answer for an already filled slot is ignored.
            if (inAppResult != null) {
                return
            }
            inAppResult = ProductDetailsResult(
                billingResult.responseCode,
                detailsList,
            )
        }
        // Called after the lock is released; tryFinish takes the lock again itself.
        tryFinish()
    }

    private fun onSubscriptionDetails(
        billingResult: BillingResult,
        detailsList: MutableList<ProductDetails>,
    ) {
        synchronized(lock) {
            if (subscriptionResult != null) {
                return
            }
            subscriptionResult = ProductDetailsResult(
                billingResult.responseCode,
                detailsList,
            )
        }
        tryFinish()
    }

    private fun containsAllProducts(
        details: List<ProductDetails>,
        requestIds: List<ProductId>,
    ): Boolean {
        // containsAll compares through ProductId's own equality.
        val responseIds = details.map { ProductId(it.productId) }
        val containsAll = responseIds.containsAll(requestIds)
        return containsAll
    }

    private fun reportStarted() {
        val event =
            StoreProductList(
                requestId,
                productIds,
            )
        eventBus.post(event)
    }

    private fun reportPartialFailure(durationMillis: Long) {
        // Both codes are recorded even when each is OK, because a missing id alone leads here.
        val reason =
            try {
                JSONObject().let { json ->
                    json.put("subscription_partial_result", subscriptionResult!!.responseCode)
                    json.put("managed_product_partial_result", inAppResult!!.responseCode)
                    json.toString()
                }
            } catch (exception: JSONException) {
                "Failed to craft error message: ${exception.message}"
            }
        val event =
            StoreFailure(
                requestId,
                productIds,
                durationMillis,
                reason,
            )
        eventBus.post(event)
    }

    private fun reportSuccess(durationMillis: Long) {
        val event =
            StoreSuccess(
                requestId,
                productIds,
                durationMillis,
            )
        eventBus.post(event)
    }
}
