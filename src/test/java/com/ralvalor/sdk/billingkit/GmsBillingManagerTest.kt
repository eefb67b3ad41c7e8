/*
 * Runs the GMS billing manager, built by its factory under Robolectric where no billing store can
 * be bound, and checks how each entry point fails: loading purchases, launching a purchase and
 * querying product details. Every event the manager publishes on the bus is collected into
 * `events` in order. Purchase update listeners collect `PurchaseResult` values, and a latch waits
 * where the result arrives later.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import app.billing4.ManagedProductDetails
import app.billing6.BillingStoreService
import app.billing6.PurchaseResult
import app.billing6.PurchaseSource
import billing3.OperationFailed
import billing3.OperationStarted
import billing3.Purchase2
import billing3.StoreFailure
import eventbus.EventBusImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import product.ProductId
import results.ManagedProductDetailsResult
import store.PurchaseInput
import store.PurchasesResult
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GmsBillingManagerTest {

    /**
     * A thread-safe list, so reads here stay consistent whatever thread the bus delivers on.
     */
    private val events = CopyOnWriteArrayList<Purchase2>()
    /**
     * JUnit makes a new instance for each test method, so each test gets its own manager, bus and
     * event list, already initialized.
     */
    private val manager = GmsBillingManagerFactory(
        RuntimeEnvironment.getApplication(),
        EventBusImpl().apply { subscribe { events.add(it) } },
        BillingConfig.OverrideParameters(null),
    ).create().apply { initialize() }

    @Test
    fun withoutAStoreNoPurchaseIsOwnedAndTheFailureIsReported() {
        val updates = CopyOnWriteArrayList<PurchaseResult>()
        val done = CountDownLatch(1)
        manager.addPurchaseUpdateListener { updates.add(it); done.countDown() }
        var result: PurchasesResult? = null

        // `result` is asserted right after the call, so the test relies on the callback having run
        // before `loadPurchases` returns.
        manager.loadPurchases(PurchaseInput.Sdk) { result = it }

        // The client never connected (no store to bind), so the query it runs anyway answers
        // SERVICE_DISCONNECTED (-1).
        assertEquals(PurchasesResult.Error("failed_to_query_subscription_purchases_-1"), result)
        // The first two bus events are the operation starting and then failing.
        assertTrue(events[0] is OperationStarted)
        assertTrue(events[1] is OperationFailed)
        // The failed connection reaches the listeners as an unavailable store.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(PurchaseResult.Error(PurchaseSource.External, PurchaseResult.Error.ErrorCode.STORE_SERVICE_UNAVAILABLE), updates[0])
    }

    @Test
    fun aPurchaseEndsInAnErrorWhenTheStoreKnowsNoSuchProduct() {
        // A real, set-up activity for `launchPurchase` to start the flow from.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An order for product "premium", which the absent store cannot know.
        val order = ManagedProductDetailsResult(ManagedProductDetails(ProductId("premium"), "1 €", "EUR", 1_000_000))
        val input = PurchaseSource.UserInitiated(order, "op-1", 0L, emptyMap<String, Any>())
        val updates = CopyOnWriteArrayList<PurchaseResult>()
        val done = CountDownLatch(1)
        manager.addPurchaseUpdateListener(BillingStoreService.PurchaseUpdateListener { updates.add(it); done.countDown() })

        manager.launchPurchase(activity, input)

        // Waits up to 5 s for the listener. The error carries the same input as its source, with
        // the UNSPECIFIED code.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(PurchaseResult.Error(input, PurchaseResult.Error.ErrorCode.UNSPECIFIED), updates[0])
        // Runs any work still posted to the main looper before the test ends.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun productDetailsOfAnUnknownStoreAreEmptyAndReportedAsAFailure() {
        var details: List<app.billing4.ProductDetails>? = null
        // The callback runs before the call returns, and it yields an empty list rather than null.
        manager.queryProductDetails(listOf(ProductId("premium"))) { details = it }
        assertEquals(emptyList<app.billing4.ProductDetails>(), details)
        // `last()` is used because earlier events may come before the `StoreFailure`.
        assertTrue(events.last() is StoreFailure)
    }
}
