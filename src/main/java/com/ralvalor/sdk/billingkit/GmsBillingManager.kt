/*
 * Adapts the Google Play Billing client to the store service interface: product queries and
 * purchase loading go through loader objects whose results become the SDK's own product and
 * purchase records, while purchase launches and store updates meet in one shared PurchaseFlow.
 * Launching a purchase registers that flow under a lock and starts it on a new thread. When the
 * store reports an update, the worker thread acknowledges purchased items, resolves the result
 * against the pending flow (or as an external purchase), clears the flow and passes the result to
 * update listeners. Subscription pricing phases can be reshaped by a free-trial eligibility
 * override before callers see them.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import app.billing4.ProductDetails as BillingProduct
import com.android.billingclient.api.Purchase
import com.ralvalor.sdk.billingkit.BillingConfig.OverrideParameters.FreeTrialEligibility.EligibleToFreeTrial
import com.ralvalor.sdk.billingkit.BillingConfig.OverrideParameters.FreeTrialEligibility.NotEligibleToFreeTrial
import com.ralvalor.sdk.billingkit.GmsBillingService.PurchaseListener
import com.ralvalor.sdk.billingkit.PurchasesLoader.PurchasesOutcome
import app.billing4.ManagedProductDetails
import app.billing4.SubscriptionDetails
import app.billing4.SubscriptionDetails.PricingPhase.RecurrenceMode
import eventbus.EventBus
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import product.ProductId
import app.billing5.PurchaseRecord
import app.billing6.BillingStoreService
import app.billing6.PurchaseResult
import app.billing6.PurchaseSource
import store.PurchaseInput as PurchasesQuery
import store.PurchasesResult
import billing2.DefaultPurchaseOperation
import billing2.SubscriptionPeriods
import billing.validation.PurchaseRepository
import billing.validation.PurchaseTransaction

/**
 * Google Play implementation of [BillingStoreService].
 */
class GmsBillingManager(
    private val gmsBillingService: GmsBillingService,
    private val eventBus: EventBus,
    private val overrideParameters: BillingConfig.OverrideParameters,
) : BillingStoreService {
    /**
     * Copy-on-write lists let the dispatch loops iterate on the worker thread while other threads
     * add listeners; both add methods skip duplicates.
     */
    private val purchaseUpdateListeners = CopyOnWriteArrayList<BillingStoreService.PurchaseUpdateListener>()
    private val errorListeners = CopyOnWriteArrayList<BillingStoreService.ErrorListener>()
    /**
     * Main-thread handler, used only as a constructor argument for each PurchaseFlow.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Background thread started at construction; both store callbacks are posted here, so
     * acknowledgement, flow resolution and listener dispatch run one at a time off the caller's
     * thread.
     */
    private val worker = HandlerThread("billing-kit-gms-manager").apply { start() }.let { Handler(it.looper) }
    /**
     * The single in-flight user-initiated purchase, or null; while it is set, further launches are
     * rejected with PURCHASE_OPERATION_ALREADY_PENDING until a store update clears it.
     */
    var purchaseFlow: PurchaseFlow? = null
    /**
     * Guards purchaseFlow between the launching thread and the worker thread.
     */
    private val lock = Any()

    /**
     * Connects first and then installs the listener that forwards store callbacks to the worker;
     * updates are dispatched only once this listener is installed.
     */
    override fun initialize() {
        gmsBillingService.connect()
        gmsBillingService.listener = createConnectionListener()
    }

    override fun queryProductDetails(
        productIds: Collection<ProductId>,
        callback: BillingStoreService.ProductDetailsCallback,
    ) {
        // One loader run fetches details for all ids; the callback gets in-app and subscription
        // entries split by product type.
        queryDetails(productIds) { productDetailsList ->
            deliverSubscriptionDetails(callback, productDetailsList)
        }
    }

    override fun loadPurchases(
        input: PurchasesQuery,
        callback: BillingStoreService.PurchasesCallback,
    ) {
        // A fresh loader per request; on success its purchases are acknowledged before being
        // converted to records.
        PurchasesLoader(
            input = input,
            gmsBillingService = gmsBillingService,
            eventBus = eventBus,
            callback = { response: PurchasesOutcome ->
                deliverPurchases(callback, response)
            },
        ).start()
    }

    /**
     * This method needs to be called by the activity in order to launch the purchase flow that allow the user to
     * start a purchase.
     */
    override fun launchPurchase(
        activity: Activity,
        input: PurchaseSource.UserInitiated,
    ) {
        launchPurchaseFlow(activity, input)
    }

    /**
     * Does not touch purchaseFlow or the lock, so it is independent of any launched purchase flow.
     */
    override fun purchaseProduct(
        lanraLioId: String,
        productId: ProductId,
        purchaseToken: String,
        callback: BillingStoreService.ConsumeCallback,
    ) {
        // A new operation is created for each call, keyed by lanraLioId.
        PurchaseOperation(lanraLioId, productId, purchaseToken, gmsBillingService, eventBus).purchase(callback)
    }

    override fun addPurchaseUpdateListener(listener: BillingStoreService.PurchaseUpdateListener) {
        // The contains check and the add share the list's monitor, so two concurrent registrations
        // of one listener cannot both pass the check.
        synchronized(purchaseUpdateListeners) {
            if (!purchaseUpdateListeners.contains(listener)) {
                purchaseUpdateListeners.add(listener)
            }
        }
    }

    override fun addErrorListener(listener: BillingStoreService.ErrorListener) {
        // A listener registered twice is kept once, so each error reaches it once.
        if (errorListeners.contains(listener)) return

        errorListeners.add(listener)
    }

    override fun mapPurchaseRecords(
        allSubscriptionDetails: List<SubscriptionDetails>,
        purchases: Collection<PurchaseRecord>,
    ): List<PurchaseTransaction> {
        // A product counts as a subscription only if its id is among the given subscription
        // details; with details for A and B, a record for C maps to isSubscription = false. The id
        // list is scanned once per purchase.
        val supportedProductIds = allSubscriptionDetails.map(SubscriptionDetails::productId)

        return purchases.map { purchase ->
            PurchaseTransaction(
                productId = purchase.productId,
                token = purchase.purchaseToken,
                isSubscription = supportedProductIds.contains(purchase.productId),
                quantity = purchase.quantity,
            )
        }
    }

    override fun mapVerifiedTransactions(
        allSubscriptionDetails: List<SubscriptionDetails>,
        verifiedTransactions: Collection<PurchaseRepository.VerifiedTransaction>,
    ): List<PurchaseTransaction> {
        // Same classification as mapPurchaseRecords, applied to verified transactions instead of
        // purchase records.
        val supportedProductIds = allSubscriptionDetails.map(SubscriptionDetails::productId)

        return verifiedTransactions.map { verifiedTransaction ->
            PurchaseTransaction(
                productId = verifiedTransaction.productId,
                token = verifiedTransaction.token,
                isSubscription = supportedProductIds.contains(verifiedTransaction.productId),
                quantity = verifiedTransaction.quantity,
            )
        }
    }

    private fun createConnectionListener() = object : PurchaseListener {
        override fun onPurchasesUpdated(
            responseCode: Int,
            purchases: List<Purchase>?,
        ) {
            worker.post {
                Log.d(LOG_TAG, "onPurchasesUpdated responseCode:$responseCode")
                // Acknowledgement comes before result handling; a null purchases list is skipped
                // by acknowledgePurchases.
                acknowledgePurchases(purchases)
                // Any store update consumes the pending flow, so the next launch is accepted; with
                // no pending flow the update is attributed to PurchaseSource.External.
                val purchaseResult = synchronized(lock) {
                    if (purchaseFlow != null) {
                        val result = purchaseFlow!!.handlePurchaseResult(responseCode, purchases)
                        purchaseFlow = null
                        result
                    } else {
                        DefaultPurchaseOperation(PurchaseSource.External)
                            .handlePurchaseResult(responseCode, purchases)
                    }
                }
                dispatchPurchaseUpdate(purchaseResult)
            }
        }

        override fun onError(errorKind: BillingStoreService.ErrorKind) {
            worker.post {
                // A connection failure reaches update listeners as a STORE_SERVICE_UNAVAILABLE
                // purchase error, not the error listeners.
                Log.e(LOG_TAG, "Connection to play store has failed.")
                dispatchFlowResult(
                    PurchaseSource.External,
                    PurchaseResult.Error.ErrorCode.STORE_SERVICE_UNAVAILABLE,
                )
            }
        }
    }

    /**
     * Runs on the calling thread: the worker for store callbacks, the launching thread for a
     * rejected launch, the flow thread for a failed start.
     */
    private fun dispatchPurchaseUpdate(purchaseResult: PurchaseResult) {
        for (purchaseUpdate in purchaseUpdateListeners) {
            purchaseUpdate.onPurchaseUpdate(purchaseResult)
        }
    }

    private fun launchPurchaseFlow(
        activity: Activity,
        billingFlowParams: PurchaseSource.UserInitiated,
    ) {
        // Check-then-set under the lock keeps at most one PurchaseFlow; the flow starts on a new
        // thread, so the caller is not blocked while it runs.
        synchronized(lock) {
            if (purchaseFlow == null) {
                val newFlow = PurchaseFlow(billingFlowParams, gmsBillingService, mainHandler, eventBus)
                purchaseFlow = newFlow
                Thread { runPurchaseFlow(newFlow, activity, billingFlowParams) }.start()
            } else {
                // The rejection reaches update listeners synchronously while the lock is still
                // held.
                dispatchFlowResult(
                    billingFlowParams,
                    PurchaseResult.Error.ErrorCode.PURCHASE_OPERATION_ALREADY_PENDING,
                )
            }
        }
    }

    private fun runPurchaseFlow(
        flow: PurchaseFlow,
        activity: Activity,
        input: PurchaseSource.UserInitiated,
    ) {
        // Only a start-time error is reported here; the outcome of a started purchase arrives
        // later through onPurchasesUpdated.
        when (val result = flow.startPurchase(activity)) {
            is PurchaseFlow.PurchaseResult.Error -> dispatchFlowResult(input, result.errorCode)
            else -> {}
        }
    }

    private fun dispatchFlowResult(
        input: PurchaseSource,
        errorCode: PurchaseResult.Error.ErrorCode,
    ) {
        dispatchPurchaseUpdate(PurchaseResult.Error(input, errorCode))
    }

    private fun deliverPurchases(
        callback: BillingStoreService.PurchasesCallback,
        gmsResult: PurchasesOutcome,
    ) {
        // A store failure passes its message through unchanged.
        val result = when (gmsResult) {
            is PurchasesOutcome.Success -> {
                val successPurchases = gmsResult.purchases
                acknowledgePurchases(successPurchases)
                PurchasesResult.Success(toPurchaseRecords(successPurchases))
            }
            is PurchasesOutcome.Error -> {
                PurchasesResult.Error(gmsResult.message)
            }
        }
        callback.onResult(result)
    }

    private fun deliverSubscriptionDetails(
        callback: BillingStoreService.ProductDetailsCallback,
        productDetailsList: List<ProductDetails>,
    ) {
        // In-app entries come first, then subscriptions; products of any other type are dropped by
        // both parsers.
        val productDetails = ArrayList<BillingProduct>()
        productDetails.addAll(parseInAppDetails(productDetailsList))
        productDetails.addAll(parseSubscriptionDetails(productDetailsList, overrideParameters))
        callback.onResult(productDetails)
    }

    private fun acknowledgePurchases(purchases: List<Purchase>?) {
        if (purchases == null) return

        for (purchase in purchases) {
            acknowledgePurchase(purchase)
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        // Only purchases in PURCHASED state that are not yet acknowledged are sent to the store;
        // pending or already acknowledged ones are skipped.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) return

        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        Log.d(LOG_TAG, "acknowledge purchase --> $purchase")
        // Acknowledgement is asynchronous; its result arrives in onAcknowledged.
        gmsBillingService.acknowledgePurchase(params) {
            onAcknowledged(purchase, it)
        }
    }

    private fun onAcknowledged(
        purchase: Purchase,
        billingResult: BillingResult,
    ) {
        Log.d(LOG_TAG, "acknowledge purchase <-- $billingResult")
        val responseCode = billingResult.responseCode
        // Any non-OK code becomes an IllegalStateException naming the purchase's first product and
        // goes to error listeners; success is only logged.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            val error = IllegalStateException(
                "Failed to acknowledge purchase " +
                    "responseCode: $responseCode " +
                    "productId: ${purchase.products[0]}",
            )
            notifyError(error)
        }
    }

    /**
     * Each purchase yields one record with its first product id; an empty products list would
     * throw IndexOutOfBoundsException.
     */
    private fun toPurchaseRecords(purchases: List<Purchase>) = purchases.map {
        PurchaseRecord(ProductId(it.products[0]), it.purchaseToken, it.quantity)
    }

    private fun notifyError(error: Throwable) {
        for (errorListener in errorListeners) {
            errorListener.onError(error)
        }
    }

    private fun queryDetails(
        productIds: Collection<ProductId>,
        callback: ProductDetailsLoader.Callback2,
    ) {
        // A new loader for each query; the callback receives the raw Play details.
        val loader = ProductDetailsLoader(gmsBillingService, productIds, eventBus, callback)
        loader.start()
    }

    companion object {
        private const val LOG_TAG = "GmsBillingManager"

        /**
         * Used only for the synthetic free phase and read from the default locale on each access:
         * country FR gives EUR, any other country gives USD.
         */
        private val currencyCode: String
            get() {
                return if (Locale.getDefault().country == "FR") "EUR" else "USD"
            }

        /**
         * Label for the synthetic free phase, chosen like currencyCode: FR gives Gratuit,
         * otherwise Free.
         */
        private val freeLabel: String
            get() {
                return if (Locale.getDefault().country == "FR") "Gratuit" else "Free"
            }

        private fun parseInAppDetails(productsDetails: List<ProductDetails>): List<ManagedProductDetails> {
            if (productsDetails.isEmpty()) return emptyList()

            val products = ArrayList<ManagedProductDetails>()
            for (productDetails in productsDetails) {
                if (BillingClient.ProductType.INAPP != productDetails.productType) continue // we accept only 'inapp'

                val productId = ProductId(productDetails.productId)
                // An in-app product without one-time offer details throws IllegalStateException,
                // which aborts the whole parse, so the callback is not called.
                val oneTimePurchaseOfferDetails = productDetails.oneTimePurchaseOfferDetails
                    ?: error("Null oneTimePurchaseOfferDetails for productId: ${productId.value}")
                products.add(
                    ManagedProductDetails(
                        productId = productId,
                        formattedPrice = oneTimePurchaseOfferDetails.formattedPrice,
                        currencyCode = oneTimePurchaseOfferDetails.priceCurrencyCode,
                        priceAmountMicros = oneTimePurchaseOfferDetails.priceAmountMicros,
                    ),
                )
            }
            return products
        }

        private fun parseSubscriptionDetails(
            productsDetails: List<ProductDetails>,
            overrides: BillingConfig.OverrideParameters,
        ): List<SubscriptionDetails> {
            if (productsDetails.isEmpty()) return emptyList()

            val products = ArrayList<SubscriptionDetails>()
            for (productDetails in productsDetails) {
                if (BillingClient.ProductType.SUBS != productDetails.productType) continue

                val productId = ProductId(productDetails.productId)
                // A subscription without offer details aborts the parse the same way.
                val subscriptionOfferDetails = productDetails.subscriptionOfferDetails
                    ?: error("Null subscriptionOfferDetails for productId: ${productId.value}")
                val subscriptionDetailsOfferList =
                    parseSubscriptionOffers(productId, subscriptionOfferDetails, overrides)
                products.add(SubscriptionDetails(productId, subscriptionDetailsOfferList))
            }
            return products
        }

        private fun parseSubscriptionOffers(
            productId: ProductId,
            subscriptionOfferDetails: List<ProductDetails.SubscriptionOfferDetails>,
            overrides: BillingConfig.OverrideParameters,
        ): List<SubscriptionDetails.Offer> = if (subscriptionOfferDetails.isEmpty()) {
            emptyList()
        } else {
            val localSubscriptionDetailsOfferList = ArrayList<SubscriptionDetails.Offer>(
                subscriptionOfferDetails.size,
            )
            for (subscriptionOfferDetail in subscriptionOfferDetails) {
                val pricingPhases = parsePricingPhases(
                    subscriptionOfferDetail.pricingPhases.pricingPhaseList,
                    overrides,
                    productId,
                )
                // Offers with no offer id get the fixed id sdk_no_offer_id.
                localSubscriptionDetailsOfferList.add(
                    SubscriptionDetails.Offer(
                        id = subscriptionOfferDetail.offerId ?: "sdk_no_offer_id",
                        basePlanId = subscriptionOfferDetail.basePlanId,
                        token = subscriptionOfferDetail.offerToken,
                        tags = subscriptionOfferDetail.offerTags,
                        pricingPhases = pricingPhases,
                        productId = productId,
                    ),
                )
            }
            localSubscriptionDetailsOfferList
        }

        /**
         *  Parse the incoming List of [ProductDetails.PricingPhase] as [SubscriptionDetails.PricingPhase] and
         *  apply an override of the free trial phase if necessary.
         */
        private fun parsePricingPhases(
            pricingPhaseList: List<ProductDetails.PricingPhase>,
            overrides: BillingConfig.OverrideParameters,
            productId: ProductId,
        ): List<SubscriptionDetails.PricingPhase> {
            val pricingPhases = if (pricingPhaseList.isEmpty()) {
                emptyList()
            } else {
                val localPricingPhases = ArrayList<SubscriptionDetails.PricingPhase>(
                    pricingPhaseList.size,
                )
                for (pricingPhase in pricingPhaseList) {
                    val billingCycleCount = pricingPhase.billingCycleCount
                    val billingPeriod = pricingPhase.billingPeriod
                    val formattedPrice = pricingPhase.formattedPrice
                    val priceAmountMicros = pricingPhase.priceAmountMicros
                    val priceCurrencyCode = pricingPhase.priceCurrencyCode
                    // Play's integer recurrence mode is converted through
                    // SubscriptionDetails.fromPeriodCode.
                    val recurrenceMode = SubscriptionDetails.fromPeriodCode(pricingPhase.recurrenceMode)
                    localPricingPhases.add(
                        SubscriptionDetails.PricingPhase(
                            billingCycleCount = billingCycleCount,
                            billingPeriod = billingPeriod,
                            formattedPrice = formattedPrice,
                            priceAmountMicros = priceAmountMicros,
                            currencyCode = priceCurrencyCode,
                            recurrenceCode = recurrenceMode,
                        ),
                    )
                }
                localPricingPhases
            }
            // The override is applied to each offer's phase list separately.
            return applyFreeTrialPolicy(overrides, pricingPhases, productId)
        }

        /**
         * Override the internal free trial phase if any with an override of the eligibility.
         */
        private fun applyFreeTrialPolicy(
            overrides: BillingConfig.OverrideParameters,
            pricingPhases: List<SubscriptionDetails.PricingPhase>,
            productId: ProductId,
        ): List<SubscriptionDetails.PricingPhase> {
            // Only the first phase is inspected, and it counts as free when priceAmountMicros is
            // 0. Example: phases [0, 4990000] stay as they are when eligible and become [4990000]
            // when not eligible; phases [4990000] become [free, 4990000] when eligible and stay as
            // they are when not.
            return when (overrides.offers) {
                // Forcing an offer with a free phase.
                EligibleToFreeTrial -> {
                    // - if there is a first pricing phase free, just return the list of pricing phases
                    if (pricingPhases.firstOrNull()?.priceAmountMicros == 0L) {
                        return pricingPhases
                    }

                    // - if not, append a free pricing phase as the first phase of the list
                    return pricingPhases.toMutableList().also {
                        // The free phase is inserted at index 0 of a copy, so the parsed list
                        // itself is unchanged.
                        it.add(
                            0,
                            createFreeTrialPhase(productId),
                        )
                    }
                }
                // Forcing an offer without any free phase.
                NotEligibleToFreeTrial -> {
                    // - if there is a first pricing phase free, remove it from the list of pricing phases
                    if (pricingPhases.firstOrNull()?.priceAmountMicros == 0L) {
                        // Returns a view of the list without its first element.
                        return pricingPhases.subList(1, pricingPhases.size)
                    }
                    // - if not, just return the list of pricing phases
                    return pricingPhases
                }
                // Using default free trial phase by given by the GooglePlay ProductDetails.
                null -> return pricingPhases
            }
        }

        private fun createFreeTrialPhase(productId: ProductId): SubscriptionDetails.PricingPhase {
            // Synthetic phase: one finite cycle at price 0, with the period from
            // SubscriptionPeriods.normalizePeriod and the locale-based label and currency.
            return SubscriptionDetails.PricingPhase(
                billingCycleCount = 1,
                billingPeriod = SubscriptionPeriods.normalizePeriod(productId),
                formattedPrice = freeLabel,
                priceAmountMicros = 0,
                currencyCode = currencyCode,
                recurrenceCode = RecurrenceMode.FINITE_RECURRING,
            )
        }
    }
}
