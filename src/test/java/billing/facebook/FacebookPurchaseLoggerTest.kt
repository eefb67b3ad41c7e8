/*
 * Wraps real BillingModule components so the purchase flow reports Succeeded at once, then checks
 * what FacebookPurchaseLogger does around it. The product's details are built by the test rather
 * than fetched from the store. The recorded calls expect the purchase to be logged as failed
 * through setCustomParam before the callback hears Succeeded.
 */
package billing.facebook

import android.app.Activity
import app.attribution.EventLogger
import app.billing4.ManagedProductDetails
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingComponents.PurchaseFlow.PurchaseFlowResult
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.BillingModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import product.ProductId
import results.ManagedProductDetailsResult
import results.ProductDetailsResult
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class FacebookPurchaseLoggerTest {

    @Test
    fun aPurchaseWhoseDetailsTheStoreNeverGaveIsLoggedAsFailedBeforeTheCallerHearsOfIt() {
        val app = RuntimeEnvironment.getApplication()
        val config = AppConfig.create(app, "gcp", "app", "key", MobileService.GMS, StoreDistribution.GOOGLE, true)
        val store = BillingModule(BillingConfig.Builder().build(config)).components
        // Kotlin delegation forwards every BillingComponents member to the real components except
        // purchaseFlow, which is overridden here.
        val paidStore = object : BillingComponents by store {
            override val purchaseFlow = object : BillingComponents.PurchaseFlow {
                override fun launchFlow(
                    activity: Activity, details: ProductDetailsResult, params: Map<*, *>,
                    callback: BillingComponents.PurchaseFlow.PurchaseFlowCallback
                ) = callback.onFlowResult(PurchaseFlowResult.Succeeded)
            }
        }
        val calls = mutableListOf<String>()
        // A dynamic proxy implements EventLogger and keeps only setCustomParam's first argument.
        // It shares one list with the callback's result so that their order can be asserted.
        val eventLogger = Proxy.newProxyInstance(EventLogger::class.java.classLoader, arrayOf(EventLogger::class.java)) { _, method, args ->
            if (method.name == "setCustomParam") calls.add(args[0] as String)
            null
        } as EventLogger

        // launchFlow on the logger's purchaseFlow reaches the overridden flow, and the logger
        // relays that flow's result to this callback.
        FacebookPurchaseLogger(paidStore, eventLogger, app).purchaseFlow.launchFlow(
            Robolectric.buildActivity(Activity::class.java).setup().get(),
            ManagedProductDetailsResult(ManagedProductDetails(ProductId("premium"), "1 €", "EUR", 1_000_000)),
            emptyMap<String, String>()
        ) { calls.add("result $it") }

        assertEquals(
            listOf("appkits#facebook_event_helper#log_purchase_failed", "result ${PurchaseFlowResult.Succeeded}"),
            calls
        )
    }
}
