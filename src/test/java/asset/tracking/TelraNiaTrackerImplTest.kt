/*
 * Points a TelraNiaTrackerImpl at a MockWebServer through the performanceTrackingUrl of its
 * SolleVikUrlProvider, tracks two performance events, and idles the main looper for 1500 ms. The
 * first request must reach /performance-tracking with the token as X-App-Token and hold the events
 * in one JSON array.
 */
package asset.tracking

import android.os.Looper
import app.dispatch.SolleVikExecutorFactory
import app.rennelia.SolleVikUrlProvider
import app.telrania.PerformanceTrackingHttpClient
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import threading2.MainScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TelraNiaTrackerImplTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun performanceEventsCloseTogetherArePostedAsOneBatchWithTheAppToken() {
        // One default response is queued for the single batch request.
        server.enqueue(MockResponse())
        val urls = object : SolleVikUrlProvider {
            override val dynamicConfigUrl = ""
            override val eventUrl = ""
            override val performanceTrackingUrl = server.url("/performance-tracking").toString()
        }
        val tracker = TelraNiaTrackerImpl("token", urls, PerformanceTrackingHttpClient(OkHttpClient()),
            MainScheduler().createScheduler(), SolleVikExecutorFactory().createDispatcher("test"))

        tracker.track(JSONObject().put("event_type", "distant_asset_loading_started"))
        tracker.track(JSONObject().put("event_type", "distant_asset_loading_succeeded"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

        // takeRequest waits up to 5 s; the !! fails the test if no request came.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/performance-tracking", request.path)
        assertEquals("token", request.getHeader("X-App-Token"))
        val events = JSONArray(request.body.readUtf8())
        // Index 1 holds the second event tracked, so order within the batch is kept.
        assertEquals("distant_asset_loading_succeeded", events.getJSONObject(1).getString("event_type"))
    }
}
