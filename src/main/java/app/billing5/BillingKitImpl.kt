/*
 * Wires one store service into the billing components. These are a product details fetcher that
 * caches what the store returns, a purchase API that is exposed only through a proxy built over
 * the initialization API, and a purchase flow controller. Purchase updates from the store reach
 * the proxy when they succeed, and every update reaches the flow controller. Later fields capture
 * earlier ones, so the order of the declarations matters.
 */
package app.billing5

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import app.billing4.ProductDetails
import app.billing6.BillingStoreService
import app.billing6.PurchaseResult
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingComponents.ProductDetailsFetcher
import com.ralvalor.sdk.billingkit.BillingComponents.ProductDetailsFetcher.ProductDetailsResult
import eventbus.MutableEventBus
import product.ProductId
import storeservice.StoreServiceFactory
import store.PurchaseInput
import validation.PurchaseRepositoryProvider
import validation.PurchaseValidatorFactory
import java.util.concurrent.CountDownLatch

/**
 * The billing components over one store: its connection, the owned purchases, product details,
 * the purchase flow and the purchase events. Blocking work runs on one worker thread.
 */
class BillingKitImpl(
    private val storeService: BillingStoreService,
    eventBus: MutableEventBus,
    validatorFactory: PurchaseValidatorFactory,
    storeServiceFactory: StoreServiceFactory,
    repositoryProvider: PurchaseRepositoryProvider,
    private val debug: Boolean,
) : BillingComponents {
    /**
     * The thread is started before the Handler is built, because its looper exists only after
     * start. The same handler goes to the purchase API, the initialization API and the purchase
     * flow.
     */
    private val workerHandler = HandlerThread("billing-kit-worker").apply { start() }.let { Handler(it.looper) }
    private val productDetailsRepository = storeServiceFactory.create()
    private val repository = repositoryProvider.create()

    override val connection: BillingComponents.BillingConnection = SubscriptionOfferResolver()

    override val productDetailsFetcher: ProductDetailsFetcher = object : ProductDetailsFetcher {
        // Reads only the details saved by earlier fetches, so a product that was never fetched
        // gives null.
        override fun toPurchaseRequest(productId: ProductId): ProductDetails? =
            productDetailsRepository.productDetails().firstOrNull { it.productId == productId }

        // Turns the asynchronous fetch into a blocking call by waiting on the latch until the
        // callback sets the result, with Error as the starting value. Calling it on the thread
        // that delivers the store's callback would wait forever.
        override fun queryDetailsResult(productIds: List<ProductId>): ProductDetailsResult {
            val latch = CountDownLatch(1)
            var result: ProductDetailsResult = ProductDetailsResult.Error
            fetchDetails(productIds) { result = it; latch.countDown() }
            latch.await()
            return result
        }

        override fun fetchDetails(productIds: List<ProductId>, callback: ProductDetailsFetcher.ProductDetailsCallback) {
            storeService.queryProductDetails(productIds) { details ->
                productDetailsRepository.save(details)
                // Success needs every requested id among the returned details; e.g. asking for [a,
                // b] and getting only a gives Error, though a is still saved. Extra details do not
                // matter, and an empty request gives Success.
                val found = details.map { it.productId }.containsAll(productIds)
                callback.onResult(if (found) ProductDetailsResult.Success(details) else ProductDetailsResult.Error)
            }
        }
    }

    /**
     * The purchase API looks up details through the blocking queryDetailsResult above.
     */
    private val purchasedProductApi = PurchasedProductApiImpl(
        storeService, workerHandler, eventBus, validatorFactory.create(repository), repository,
        productDetailsRepository,
    ) { ids -> productDetailsFetcher.queryDetailsResult(ids) }

    /**
     * The restore callback goes through purchasedProductApi, which is declared above and so is
     * already set.
     */
    private val initializationApi = InitializationApiImpl(storeService, workerHandler) {
        purchasedProductApi.restorePurchases(PurchaseInput.Sdk).restore()
    }

    /**
     * purchaseStore exposes this proxy, not purchasedProductApi directly.
     */
    private val purchasedProductProxy = ProxyPurchasedProductApi(initializationApi).apply {
        installProxied(purchasedProductApi)
    }

    private val purchaseFlowController = PurchaseFlowController(workerHandler, eventBus) { activity, source ->
        storeService.launchPurchase(activity, source)
    }

    override val storeConnection: BillingComponents.StoreConnection = initializationApi

    override val purchaseStore: BillingComponents.PurchaseStore = purchasedProductProxy

    override val purchaseFlow: BillingComponents.PurchaseFlow = purchaseFlowController

    override val purchaseCallback: BillingComponents.PurchaseCallback = EventBusListenerAdapter(eventBus)

    /**
     * Registered last, once the proxy and the flow controller exist. A successful update reaches
     * the proxy before the controller, and the controller gets every result, successful or not.
     */
    init {
        storeService.addPurchaseUpdateListener { result ->
            if (debug) Log.d("BillingKit", "purchase update $result")
            if (result is PurchaseResult.Success) purchasedProductProxy.updatePurchases(result)
            purchaseFlowController.handleResult(result)
        }
    }
}
