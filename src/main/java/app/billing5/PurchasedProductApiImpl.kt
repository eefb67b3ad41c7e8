/*
 * Keeps an in-memory map of purchased products, filled from store queries and validation, and
 * consumes purchases on request. refreshPurchases and restorePurchases turn store data into
 * validated transaction statuses, post a TransactionReceived event per status and fill the cache.
 * isOwned sends a consume request and blocks until it answers; on success it drops the purchase
 * from the verified repository and the cache. Listener notifications are posted to the worker
 * handler with a snapshot taken at call time.
 */
package app.billing5

import android.os.Handler
import billing3.TransactionReceived
import app.billing4.SubscriptionDetails
import store.PurchasesResult as AppEvent
import app.billing6.BillingStoreService
import store.PurchaseInput as Catalog
import app.billing6.ConsumeResult
import app.billing6.PurchaseResult
import billing.purchase.PurchasedProduct
import billing.validation.PurchaseRepository
import billing.validation.PurchaseTransaction
import billing.validation.PurchaseValidator
import com.ralvalor.sdk.billingkit.BillingComponents
import product.ProductId
import eventbus.EventBus
import storeservice.StoreService
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

class PurchasedProductApiImpl(
    private val storeService: BillingStoreService,
    private val workerHandler: Handler,
    private val eventBus: EventBus,
    private val transactionValidator: PurchaseValidator,
    private val verifiedTransactionRepository: PurchaseRepository,
    private val productDetailsRepository: StoreService,
    private val queryProductDetails: (List<ProductId>) -> Unit,
) : BillingComponents.PurchaseStore {

    /**
     * Returned by restorePurchases, so event posting and listener notification run after the cache
     * is rebuilt, at a moment the caller chooses.
     */
    fun interface PurchaseRestorer {
        fun restore(): List<PurchaseValidator.TransactionStatus>
    }

    private val lock = Any()
    private val listeners =
        CopyOnWriteArrayList<BillingComponents.PurchaseStore.PurchasesCallback>()
    /**
     * Keyed by the product id value, so it holds at most one purchase per product; a later status
     * for the same product replaces the earlier one and keeps its original position in iteration
     * order.
     */
    private val purchases = LinkedHashMap<String, PurchasedProduct>()

    override fun getAll(): List<PurchasedProduct> {
        // Copies under the map's monitor, so callers get a list that later cache changes don't
        // alter.
        return synchronized(purchases) {
            purchases.values.toList()
        }
    }

    override fun isOwned(purchasedProduct: PurchasedProduct): Boolean {
        // Sends a consume request and blocks the calling thread until the store answers; returns
        // true only for ConsumeResult.Consumed.
        return consumePurchase(purchasedProduct.productId, purchasedProduct.purchaseToken)
    }

    override fun loadAll(listener: BillingComponents.PurchaseStore.PurchasesCallback) {
        synchronized(lock) {
            if (!listeners.contains(listener)) {
                listeners += listener
            }
        }
    }

    internal fun refreshPurchases(result: PurchaseResult.Success) {
        val purchases = result.purchases

        // Only SubscriptionDetails are kept; other detail types are dropped before mapping.
        val storeProductDetails =
            productDetailsRepository.productDetails().filterIsInstance<SubscriptionDetails>()

        // toSet collapses records that are equal by equals before validation.
        val records =
            storeService.mapPurchaseRecords(storeProductDetails, purchases).toSet()

        val statuses = transactionValidator.validate(records)

        // Events go out with isRestore = true, which becomes isJustPurchased on each event; the
        // cache is then filled and listeners are notified.
        emitAllUpdates(statuses, isRestore = true)
        cachePurchases(statuses, isNew = true)
    }

    internal fun restorePurchases(input: Catalog): PurchaseRestorer {
        // Blocks until the store answers the purchase query.
        val purchases = queryStorePurchases(input)

        val unknownProducts = filterNewProducts(purchases)

        // Product ids that have no stored details are requested before the cache is rebuilt.
        if (unknownProducts.isNotEmpty()) {
            queryProductDetails(unknownProducts.toList())
        }

        // Clearing and refilling under one monitor hold means getAll never sees a half-rebuilt
        // map; listeners are not told here, the returned restorer does that.
        synchronized(this.purchases) {
            this.purchases.clear()
            cachePurchases(purchases, isNew = false)
        }
        return PurchaseRestorer {
            restoreAndNotify(purchases)
        }
    }

    private fun cachePurchases(
        purchases: List<PurchaseValidator.TransactionStatus>,
        isNew: Boolean,
    ) {
        // Each entry is written under its own monitor hold; from restorePurchases the outer hold
        // already covers the whole loop, since the monitor is reentrant.
        purchases.forEach { cache ->
            val purchase = PurchasedProduct(
                productId = cache.productId,
                purchaseToken = cache.token,
                quantity = cache.quantity,
                verified = cache.isValidated,
            )
            synchronized(this.purchases) {
                this.purchases[cache.productId.value] = purchase
            }
        }
        if (isNew) {
            notifyListeners()
        }
    }

    // Blocks until the store reports the consume result.
    private fun consumePurchase(productId: ProductId, purchaseToken: String): Boolean {
        // The store callback may run on another thread; countDown releases the wait below and
        // makes the result written in the callback visible here.
        val latch = CountDownLatch(1)
        var result = false

        val task = PurchaseValidationTask(
            productId = productId,
            purchaseToken = purchaseToken,
            storeService = storeService,
            eventBus = eventBus,
        )

        task.execute { outcome ->
            result = onConsumeResult(purchaseToken, outcome)
            latch.countDown()
        }

        latch.await()

        return result
    }

    private fun onConsumeResult(
        purchaseToken: String,
        outcome: ConsumeResult
    ): Boolean {
        // Cache cleanup finishes before the boolean reaches the waiting caller.
        handleConsumeResult(purchaseToken, outcome)
        return outcome is ConsumeResult.Consumed
    }

    // Posts a snapshot of the purchases to the listeners through the worker handler
    private fun notifyListeners() {
        // The snapshot is taken now, so a later cache change does not alter what this posted
        // notification delivers.
        val snapshot = synchronized(lock) { purchases.values.toList() }

        workerHandler.post {
            synchronized(lock) {
                listeners.forEach { onPurchases -> onPurchases.onPurchases(snapshot) }
            }
        }
    }

    private fun handleConsumeResult(
        purchaseToken: String,
        result: ConsumeResult,
    ) {
        if (result !is ConsumeResult.Consumed) return
        // Takes the first cached purchase with this token; with no match the method ends without
        // touching the repository or listeners.
        val purchase = synchronized(purchases) {
            purchases.values.firstOrNull { cached -> cached.purchaseToken == purchaseToken }
        } ?: return

        // The repository entry is removed first, then the cache entry by product id, and then
        // listeners are told.
        removeFromStore(purchase)

        synchronized(purchases) {
            purchases.remove(purchase.productId.value)
        }

        notifyListeners()
    }

    private fun removeFromStore(purchase: PurchasedProduct) {
        val verified = PurchaseRepository.VerifiedTransaction(
            productId = purchase.productId,
            token = purchase.purchaseToken,
            quantity = purchase.quantity,
        )
        verifiedTransactionRepository.remove(verified)
    }

    private fun filterNewProducts(purchases: List<PurchaseValidator.TransactionStatus>): Set<ProductId> {
        val knownIds = productDetailsRepository.productIds()
        val incomingIds = purchases.map { it.productId }
        // E.g. incoming a, b, a with a already known gives {b}; the set removes repeats.
        val unknownIds = incomingIds.filterNot { it in knownIds }
        return unknownIds.toSet()
    }

    private fun emitAllUpdates(
        purchases: List<PurchaseValidator.TransactionStatus>,
        isRestore: Boolean,
    ) {
        val storeProductDetails =
            productDetailsRepository.productDetails().filterIsInstance<SubscriptionDetails>()

        emitPurchaseUpdates(
            purchases = purchases,
            knownProducts = storeProductDetails,
            isRestore = isRestore,
        )
    }

    private fun emitPurchaseUpdates(
        purchases: List<PurchaseValidator.TransactionStatus>,
        knownProducts: List<SubscriptionDetails>,
        isRestore: Boolean,
    ) {
        // A status counts as a subscription only when its product id appears among the
        // subscription details passed in.
        val knownProductIds = knownProducts.map { it.productId }
        purchases.forEach { record ->
            val productId = record.productId
            val event = TransactionReceived(
                productId = productId,
                subscription = knownProductIds.contains(productId),
                token = record.token,
                verified = record.isValidated,
                isJustPurchased = isRestore,
            )
            // isJustPurchased carries isRestore as passed: true from refreshPurchases, false from
            // the restorer.
            eventBus.post(event)
        }
    }

    private fun restoreAndNotify(purchases: List<PurchaseValidator.TransactionStatus>): List<PurchaseValidator.TransactionStatus> {
        // Posts the statuses captured when restorePurchases ran, not a new query, then notifies
        // with the current cache.
        emitAllUpdates(purchases, isRestore = false)
        notifyListeners()
        return purchases
    }

    private fun queryStorePurchases(input: Catalog): List<PurchaseValidator.TransactionStatus> {
        val records = HashSet<PurchaseTransaction>()
        val latch = CountDownLatch(1)

        storeService.loadPurchases(input) { store ->
            onQueryResult(records, latch, store)
        }
        try {
            latch.await()
        } catch (erro: InterruptedException) {
            // An interrupt while waiting is rethrown wrapped in RuntimeException.
            throw RuntimeException(erro)
        }
        // Validation runs on the calling thread after the latch opens, over the records gathered
        // in onQueryResult.
        return transactionValidator.validate(records)
    }

    private fun onQueryResult(
        records: MutableSet<PurchaseTransaction>,
        latch: CountDownLatch,
        store: AppEvent
    ) {
        // Repository transactions are always included; store purchases are added only for a
        // Success result, so a failed query leaves the repository alone as the source.
        val cache = verifiedTransactionRepository.loadAll()
        val purchases = mutableListOf<PurchaseRecord>()

        if (store is AppEvent.Success) {
            purchases.addAll(store.purchases)
        }

        // Ordered set of ids from both sources, each listed once, requested before the details are
        // read below.
        val knownIds = LinkedHashSet<ProductId>()
        cache.forEach { knownIds.add(it.productId) }
        purchases.forEach { knownIds.add(it.productId) }

        queryProductDetails(knownIds.toList())

        val details = productDetailsRepository.productDetails()
        val subscriptionDetails = details.filterIsInstance<SubscriptionDetails>()

        records.addAll(storeService.mapPurchaseRecords(subscriptionDetails, purchases))
        records.addAll(storeService.mapVerifiedTransactions(subscriptionDetails, cache))
        // Counted down only after both groups of records are added, so the waiting thread sees all
        // of them.
        latch.countDown()
    }
}
