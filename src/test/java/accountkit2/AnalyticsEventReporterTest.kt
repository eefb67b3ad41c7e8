/*
 * Checks that an embedded-view action broadcast through a LayerListenerHub reaches the EventLogger
 * via AnalyticsEventReporter. The test logger keeps only custom parameters in a map, keyed by
 * property name.
 */
package accountkit2

import app.analytics.events.AnalyticsListener.AllLayersData
import app.analytics.events.AnalyticsListener.EmbeddedViewLayer
import app.attribution.EventLogger
import app.events3.LayerListenerHub
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsEventReporterTest {

    @Test
    fun anEmbeddedViewActionReachesTheEventLoggerThroughTheHub() {
        val sent = mutableMapOf<String, String>()
        val logger = object : EventLogger {
            override fun logEvent(name: String, builder: JSONObject) = Unit
            override fun start() = Unit
            override fun setUserProperty(property: String, value: String) = Unit
            override fun setCustomParam(property: String, value: String) { sent[property] = value }
        }
        val hub = LayerListenerHub()
        hub.addListener(AnalyticsEventReporter(logger))

        hub.getBroadcaster().trackEmbeddedView(
            AllLayersData("TNR#everywhere#store", "r1"),
            EmbeddedViewLayer("pack", "graph", 40, "flow", "container", "page", "close_button"),
            "click",
            "close",
        )

        // The action arrives as the ds3_evl_action_done parameter, whose JSON carries the
        // placement key, the embedded view id from the layer's last field, and the action type and
        // value. getValue throws if the parameter was never sent.
        val event = JSONObject(sent.getValue("ds3_evl_action_done"))
        assertEquals("TNR#everywhere#store", event.getString("placement_key"))
        assertEquals("close_button", event.getString("embedded_view_id"))
        assertEquals("click", event.getString("action_type"))
        assertEquals("close", event.getString("action_value"))
    }
}
