/*
 * Runs one user-initiated store purchase against the billing client and reports each stage as an
 * outcome on the event bus. startPurchase records the start time and posts a start event. It then
 * blocks until product details arrive, builds the flow parameters and blocks again while the flow
 * is launched through the main-thread handler. Launch errors are mapped to PurchaseResult.Error
 * and published. The later store result passes through handlePurchaseResult, which publishes
 * success, failure or cancellation with the elapsed time; startPurchase must run first so that
 * time is measured from the real start.
 */
package com.ralvalor.sdk.billingkit

import billing3.OperationResultWithExtras.ExtraStoreOutcome
import android.app.Activity
import android.os.Handler
import eventbus.EventBus
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import java.util.UUID
import java.util.concurrent.CountDownLatch
import billing2.PurchaseOperation
import results.ManagedProductDetailsResult as InAppProduct
import results.ProductDetailsResult as ProductDetails
import results.SubscriptionDetailsResult as SubscriptionProduct
import app.billing6.PurchaseSource
import com.android.billingclient.api.ProductDetails as BillingProductDetails
import app.billing6.PurchaseResult as BillingPurchaseResult

class PurchaseFlow(
    private val input: PurchaseSource.UserInitiated,
    private val billingService: GmsBillingService,
    private val mainThreadHandler: Handler,
    private val eventBus: EventBus
) : PurchaseOperation<PurchaseSource.UserInitiated>(input) {

    /**
     * Generated once per flow and sent as storeServiceOperationId in every outcome, so the start,
     * failure and success events of one purchase can be matched.
     */
    private val sessionId = UUID.randomUUID().toString()

    /**
     * Set by startPurchase; until then it is 0, so any duration computed earlier is measured from
     * 0.
     */
    private var startTimeMillis: Long = 0L

    override fun handlePurchaseResult(
        responseCode: Int,
        purchases: List<Purchase>?
    ): BillingPurchaseResult {
        // The base class decides the result kind; this override only adds publishing. Example: a
        // start at 1000 ms and a result at 4500 ms give a duration of 3500 ms.
        val result = super.handlePurchaseResult(responseCode, purchases)
        val duration = System.currentTimeMillis() - startTimeMillis
        return when (result) {
            is BillingPurchaseResult.Success -> {
                publishPurchaseSuccess(duration, purchases)
                result
            }

            is BillingPurchaseResult.Error -> {
                publishPurchaseFailure(duration, result)
                result
            }

            is BillingPurchaseResult.Canceled -> {
                // Cancellation has no error code, so it goes through the generic failure event
                // with a fixed message.
                publishFailure(duration, "failed_to_purchase_USER_CANCELED")
                result
            }
        }
    }

    /**
     * Blocks the calling thread until the billing service invokes the callback, so it must not run
     * on the thread that delivers that callback. The response code is not consulted: an empty
     * list, or one without the requested id, yields null.
     */
    private fun queryProductDetails(
        billingService: GmsBillingService,
        product: ProductDetails
    ): BillingProductDetails? {
        val id = product.productId.value

        // The when covers both product kinds, so every product gets INAPP or SUBS for the query.
        val type = when (product) {
            is InAppProduct -> BillingClient.ProductType.INAPP
            is SubscriptionProduct -> BillingClient.ProductType.SUBS
        }

        val productParams = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(id)
            .setProductType(type)
            .build()

        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(productParams))
            .build()

        val productDetails = mutableListOf<BillingProductDetails>()
        val countDownLatch = CountDownLatch(1)

        billingService.queryProductDetails(params) { result, details ->
            onProductDetailsResult(
                productDetails,
                countDownLatch,
                result,
                details,
            )
        }
        countDownLatch.await()

        return productDetails.find { it.productId == id }
    }

    /**
     * Posts the launch to mainThreadHandler and waits on the latch, so the caller must be on
     * another thread; called from the handler's own thread, it would wait for a runnable that
     * cannot run until the wait ends.
     */
    private fun launchBillingFlow(
        billingService: GmsBillingService,
        context: Activity,
        params: BillingFlowParams
    ): BillingResult {
        val countDownLatch = CountDownLatch(1)
        var result: BillingResult? = null

        // The billing flow has to be launched from the main thread.
        fun launchOnMainThread() {
            result = billingService.launchBillingFlow2(context, params)
            countDownLatch.countDown()
        }

        mainThreadHandler.post { launchOnMainThread() }

        countDownLatch.await()

        // Non-null here because result is assigned before countDown, and await returns only after
        // countDown.
        return result!!
    }

    private fun buildFlowParams(
        product: ProductDetails,
        productDetails: BillingProductDetails
    ): BillingFlowParams {
        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)

        // Subscriptions need the offer token from the product; in-app products are bought without
        // one.
        when (product) {
            is SubscriptionProduct -> productDetailsParamsBuilder.setOfferToken(product.offerToken())
            is InAppProduct -> {
                // do nothing
            }
        }

        val billingParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParamsBuilder.build()))
            .build()

        return billingParams
    }

    /**
     * Posted before any store call, carrying only the ids and the session id, with no duration.
     */
    private fun publishStarted() {
        val outcome = ExtraStoreOutcome.ExtraStoreRejected(
            lanraLioId = input.lanraLioId,
            productId = input.productOrder.productId,
            extraData = input.extraData,
            storeServiceOperationId = sessionId,
        )
        eventBus.post(outcome)
    }

    private fun publishStartFailure(duration: Long, result: PurchaseResult.Error) {
        publishFailure(duration, "failed_to_start_${result.errorCode}")
    }

    private fun publishPurchaseFailure(
        duration: Long,
        result: BillingPurchaseResult.Error,
    ) {
        publishFailure(duration, "failed_to_purchase_${result.errorCode}")
    }

    private fun publishPurchaseSuccess(
        duration: Long,
        purchases: List<Purchase>?,
    ) {
        // The purchase token of the first purchase that lists the ordered product id goes in
        // storeServiceErrorMessage; it is null when purchases is null or none of them match.
        val outcome = ExtraStoreOutcome.ExtraStoreTimedOut(
            lanraLioId = input.lanraLioId,
            productId = input.productOrder.productId,
            extraData = input.extraData,
            storeServiceOperationId = sessionId,
            elapsedMs = duration,
            storeServiceErrorMessage = purchases?.find {
                it.products
                    .contains(input.productOrder.productId.value)
            }?.purchaseToken
        )
        eventBus.post(outcome)
    }

    private fun publishFailure(duration: Long, message: String) {
        val outcome = ExtraStoreOutcome.ExtraStoreFailed(
            lanraLioId = input.lanraLioId,
            productId = input.productOrder.productId,
            extraData = input.extraData,
            storeServiceOperationId = sessionId,
            elapsedMs = duration,
            storeServiceErrorMessage = message,
        )
        eventBus.post(outcome)
    }

    /**
     * Example: a launch answered with ITEM_ALREADY_OWNED returns Error(ITEM_ALREADY_OWNED) and
     * publishes a message that starts with failed_to_start_; any code other than OK,
     * SERVICE_UNAVAILABLE and ITEM_ALREADY_OWNED becomes UNSPECIFIED.
     */
    fun startPurchase(hostActivity: Activity): PurchaseResult {
        startTimeMillis = System.currentTimeMillis()

        publishStarted()

        val productDetails = queryProductDetails(billingService, input.productOrder)

        if (productDetails == null) {
            // A missing product ends the flow here with UNSPECIFIED, before any launch, and
            // publishes its own message instead of a start failure.
            publishFailure(System.currentTimeMillis() - startTimeMillis, "failed_to_query_product_details")
            return PurchaseResult.Error(BillingPurchaseResult.Error.ErrorCode.UNSPECIFIED)
        }

        val flowParams = buildFlowParams(input.productOrder, productDetails)

        val launchResult = launchBillingFlow(billingService, hostActivity, flowParams)

        val result = when (launchResult.responseCode) {
            // OK only means launchBillingFlow2 accepted the flow; this result carries no purchase.
            BillingResponseCode.OK -> PurchaseResult.Success

            BillingResponseCode.SERVICE_UNAVAILABLE -> {
                PurchaseResult.Error(BillingPurchaseResult.Error.ErrorCode.STORE_SERVICE_UNAVAILABLE)
            }

            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                PurchaseResult.Error(BillingPurchaseResult.Error.ErrorCode.ITEM_ALREADY_OWNED)
            }

            else -> PurchaseResult.Error(BillingPurchaseResult.Error.ErrorCode.UNSPECIFIED)
        }

        if (result is PurchaseResult.Error) {
            publishStartFailure(System.currentTimeMillis() - startTimeMillis, result)
        }

        return result
    }

    /**
     * Result of starting the flow, separate from the BillingPurchaseResult that
     * handlePurchaseResult returns; its error codes reuse that type's ErrorCode.
     */
    sealed interface PurchaseResult {
        object Success : PurchaseResult
        data class Error(
            val errorCode: BillingPurchaseResult.Error.ErrorCode,
        ) : PurchaseResult
    }

    private companion object {

        fun onProductDetailsResult(
            productDetails: MutableList<BillingProductDetails>,
            countDownLatch: CountDownLatch,
            billingResult: BillingResult,
            productDetailsList: List<BillingProductDetails>
        ) {
            // The list is filled before countDown, so the thread released by await sees the
            // details.
            productDetails.addAll(productDetailsList)
            countDownLatch.countDown()
        }
    }
}
