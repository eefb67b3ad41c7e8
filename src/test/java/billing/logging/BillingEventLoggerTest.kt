/*
 * Connects BillingEventLogger to a BillingComponents wrapped in ThreadCheckedBilling, whose only
 * readable member is purchaseCallback, an EventBusListenerAdapter over a fresh EventBusImpl.
 * Posting a StoreFailure on the bus must produce one setCustomParam call, with a fixed event name
 * and a JSON payload built from the failure.
 */
package billing.logging

import app.attribution.EventLogger
import app.billing5.EventBusListenerAdapter
import billing.guard.ThreadCheckedBilling
import billing3.StoreFailure
import com.ralvalor.sdk.billingkit.BillingComponents
import eventbus.EventBusImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import product.ProductId

@RunWith(RobolectricTestRunner::class)
class BillingEventLoggerTest {

    private val bus = EventBusImpl()

    private val kit = object : BillingComponents {
        // Every getter except purchaseCallback throws NotImplementedError when read, so reading
        // any other member during the test would throw.
        override val connection get() = TODO()
        override val storeConnection get() = TODO()
        override val purchaseStore get() = TODO()
        override val productDetailsFetcher get() = TODO()
        override val purchaseFlow get() = TODO()
        override val purchaseCallback = EventBusListenerAdapter(bus)
    }

    private val sent = ArrayList<Pair<String, String>>()
    private val eventLogger = object : EventLogger {
        override fun logEvent(name: String, builder: JSONObject) {}
        override fun start() {}
        override fun setUserProperty(property: String, value: String) {}
        override fun setCustomParam(property: String, value: String) { sent.add(property to value) }
    }

    @Test
    fun kitEventsReachTheEventLoggerThroughTheThreadCheckedKit() {
        BillingEventLogger.logEvents(eventLogger, ThreadCheckedBilling(kit))

        // Checked right after post without idling a looper, so delivery has to finish within post.
        bus.post(StoreFailure("store-op", listOf(ProductId("premium")), 120, "no store"))

        assertEquals("billing_kit#store_service#product_detail_loading_operation_failed", sent.single().first)
        val data = JSONObject(sent.single().second)
        assertEquals("store-op", data.getString("store_service_operation_id"))
        assertEquals("premium", data.getJSONArray("product_ids").getString(0))
        assertEquals("no store", data.getString("store_service_error_message"))
    }
}
