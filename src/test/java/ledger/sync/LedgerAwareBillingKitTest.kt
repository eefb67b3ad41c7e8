/*
 * Checks that LedgerAwareBillingKit hands purchases to the ledger's consume before passing a
 * successful result to the caller. It wraps a store whose purchase flow reports success at once.
 * The store is a real BillingModule whose purchaseFlow is replaced through delegation. The ledger
 * delegates to a proxy that throws for every method, so consume is its only usable member. Both
 * consume and the caller's callback append to one list, and a latch marks when the callback has
 * run.
 */
package ledger.sync

import android.app.Activity
import app.billing4.ManagedProductDetails
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingComponents.PurchaseFlow.PurchaseFlowResult
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.BillingModule
import ledger.Ledger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import product.ProductId
import results.ManagedProductDetailsResult
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LedgerAwareBillingKitTest {

    /**
     * Copy-on-write list, since consume and the callback may run on threads other than the test's.
     */
    private val calls = CopyOnWriteArrayList<String>()

    @Test
    fun aSucceededPurchaseIsSentToTheLedgerBeforeTheCallerHearsOfIt() {
        val config = AppConfig.create(
            RuntimeEnvironment.getApplication(), "gcp", "app", "key",
            MobileService.GMS, StoreDistribution.GOOGLE, true
        )
        val store = BillingModule(BillingConfig.Builder().build(config)).components
        // Kotlin delegation keeps every member of the real store except purchaseFlow.
        val paidStore = object : BillingComponents by store {
            override val purchaseFlow = object : BillingComponents.PurchaseFlow {
                // Calls back synchronously with Succeeded and ignores the activity, details and
                // params.
                override fun launchFlow(
                    activity: Activity, details: results.ProductDetailsResult, params: Map<*, *>,
                    callback: BillingComponents.PurchaseFlow.PurchaseFlowCallback
                ) = callback.onFlowResult(PurchaseFlowResult.Succeeded)
            }
        }
        val ledger = object : Ledger by ledgerStandIn() {
            // Records the purchases it receives, as the list's toString.
            override fun consume(purchases: List<Ledger.Purchase>) { calls.add("consume $purchases") }
        }
        // The real store's connection is started before the flow is launched.
        store.storeConnection.connect()
        val done = CountDownLatch(1)

        // The callback records the result and releases the latch.
        LedgerAwareBillingKit(paidStore, ledger).purchaseFlow.launchFlow(
            Robolectric.buildActivity(Activity::class.java).setup().get(),
            ManagedProductDetailsResult(ManagedProductDetails(ProductId("premium"), "1 €", "EUR", 1_000_000)),
            emptyMap<String, String>()
        ) { calls.add("result $it"); done.countDown() }

        // Each of up to 50 rounds idles the main looper, then waits up to 100 ms on the latch,
        // about five seconds in all.
        for (i in 0 until 50) {
            ShadowLooper.idleMainLooper()
            if (done.await(100, TimeUnit.MILLISECONDS)) break
        }
        // consume ran first, with an empty purchase list, and the caller heard Succeeded
        // afterwards.
        assertEquals(listOf("consume []", "result ${PurchaseFlowResult.Succeeded}"), calls)
    }

    /**
     * Every method answers by throwing UnsupportedOperationException with the method's name.
     */
    private fun ledgerStandIn(): Ledger = java.lang.reflect.Proxy.newProxyInstance(
        Ledger::class.java.classLoader, arrayOf(Ledger::class.java)
    ) { _, method, _ -> throw UnsupportedOperationException(method.name) } as Ledger
}
