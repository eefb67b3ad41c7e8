/*
 * Checks the event DistantIapPerfTracker sends when a product query batch starts: exactly one JSON
 * event goes to the TelraNiaTracker, carrying fields from AppManifest and the time from
 * TimeManager.
 */
package app.analytics

import app.manifest.AppManifest
import app.time.TimeManager
import asset.tracking.TelraNiaTracker
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DistantIapPerfTrackerTest {

    @Test
    fun theProductQueryStartReachesThePerformanceBatcherWithTheManifestFields() {
        val sent = mutableListOf<JSONObject>()
        val batcher = object : TelraNiaTracker {
            override fun track(event: JSONObject) { sent += event }
        }
        // The first AppManifest argument is expected back as installation_id in the event.
        val manifest = AppManifest("install-1", "1.2.3", "2.02.00", emptyMap(), emptySet(), "en", "normal", emptyMap())
        val tracker = DistantIapPerfTracker(manifest, batcher, object : TimeManager {
            // A fixed clock makes local_time exactly 5000.
            override fun currentTime() = 5_000L
        })

        tracker.logBatch("config-7", "attempt-1", listOf("premium_weekly", "premium_yearly"))

        val event = sent.single()
        assertEquals("distant_iap_loading_started", event.getString("event_type"))
        assertEquals("install-1", event.getString("installation_id"))
        assertEquals(5_000L, event.getLong("local_time"))
        // details arrives as a JSON string inside the event, so it is parsed a second time;
        // product ids keep their order, with premium_yearly at index 1.
        val details = JSONObject(event.getString("details"))
        assertEquals("config-7", details.getString("dynamic_configuration_id"))
        assertEquals("premium_yearly", details.getJSONArray("product_ids").getString(1))
    }
}
