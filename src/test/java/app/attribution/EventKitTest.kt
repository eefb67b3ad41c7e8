/*
 * Sends an app event through EventKit to a local MockWebServer and checks the posted JSON.
 * awaitEvent moves events from requests into seen, which persists between calls, so a later wait
 * also finds events that came with earlier requests. The event URL system property is set in the
 * test and cleared in tearDown, along with shutting the server down.
 */
package app.attribution

import analytics2.AppEventSenderProvider
import android.os.Looper
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EventKitTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        System.clearProperty("eventkit.event_url")
        server.shutdown()
    }

    private val seen = ArrayList<JSONObject>()

    /** The first event of [type] posted to the server (one request may carry several), or null after 10 s. */
    private fun awaitEvent(type: String): JSONObject? {
        // Each of the ten rounds returns early once the event is seen, runs main-looper work that
        // may trigger a send, then waits up to one second for a request; a round with no request
        // moves on, giving about ten seconds in all.
        repeat(10) {
            seen.firstOrNull { it.getString("event_type") == type }?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            val request = server.takeRequest(1, TimeUnit.SECONDS) ?: return@repeat
            val events = JSONObject(request.body.readUtf8()).getJSONArray("events")
            for (i in 0 until events.length()) seen.add(events.getJSONObject(i))
        }
        return seen.firstOrNull { it.getString("event_type") == type }
    }

    @Test
    fun theTrackingPlanSendsThroughEventKitWithTheInstallsIds() {
        System.setProperty("eventkit.event_url", server.url("/%1\$s/%2\$s/insert").toString())
        // Ten empty responses are queued, one for each of up to ten posts.
        repeat(10) { server.enqueue(MockResponse()) }
        val app = RuntimeEnvironment.getApplication()
        val eventKit = EventKit(EventConfig.Builder().build(AppConfig.create(app, "gcp", "app.id", "token",
            MobileService.GMS, StoreDistribution.GOOGLE, false)))

        AppEventSenderProvider.initSender(eventKit)
        // logCount(3) is expected to produce an activity_report whose value, itself a JSON string,
        // has activity_report_kind bpm_sound_changed.
        AppEventSenderProvider.getSender().logCount(3)

        val report = awaitEvent("activity_report")!!
        assertEquals("bpm_sound_changed", JSONObject(report.getString("value")).getString("activity_report_kind"))
        assertEquals(app.getSharedPreferences("appsflyer-data", 0).getString("uid", null), report.getString("apps_flyer_id"))
        assertEquals("google", report.getString("store_distribution"))
        // The event index is only required to be at least 1, not a set number.
        assertTrue(report.getLong("local_event_index") >= 1)
        // No attribution server answers: the stand-in's failure reaches the server as its event.
        assertTrue(awaitEvent("event_kit#appsflyer#user_attribution_failed") != null)
    }
}
