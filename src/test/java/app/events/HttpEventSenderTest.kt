/*
 * Checks the HTTP event sender against a local MockWebServer. A list of events goes out as one
 * request whose path, headers and JSON body are asserted. A 500 answer becomes SendResult.Error.
 * The endpoint comes from the eventkit.event_url system property, which each test sets before it
 * builds the sender and tearDown clears.
 */
package app.events

import app.attribution.EventConfig
import app.attribution.EventData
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

@RunWith(RobolectricTestRunner::class)
class HttpEventSenderTest {
    private val server = MockWebServer()
    /**
     * Shared configuration whose values reappear in the request: gcp and MobileService.HMS fill
     * the path, and app.id and token fill the X-App-Id and X-App-Key headers.
     */
    private val baseConfig = AppConfig.create(RuntimeEnvironment.getApplication(), "gcp", "app.id", "token",
        MobileService.HMS, StoreDistribution.GOOGLE, false)

    /**
     * Builds an event with every field set and only event_type varying, so the body check can tell
     * the two events apart by their position.
     */
    private fun event(type: String) = EventData.Builder()
        .putString("installation_id", "i").putString("event_type", type).putString("value", "{}")
        .putLong("local_ts_millis", 5L).putLong("local_event_index", 1L).putBoolean("online", true)
        .putString("vendor_id", "V").putString("apps_flyer_id", "af").putString("emitting_app_version", "1")
        .build()

    @After
    fun tearDown() {
        // System properties are JVM-wide, so clearing this one keeps a later test from sending to
        // this shut-down server.
        System.clearProperty("eventkit.event_url")
        server.shutdown()
    }

    @Test
    fun eventsArePostedAsOneBatchWithTheAppHeaders() {
        // The URL keeps its %1$s and %2$s placeholders; the path assert below shows them filled as
        // /gcp/hms/insert.
        System.setProperty("eventkit.event_url", server.url("/%1\$s/%2\$s/insert").toString())
        // One queued reply; a bare MockResponse answers with status 200.
        server.enqueue(MockResponse())
        val sender = HttpEventSender(EventConfig.Builder().build(baseConfig))

        // Two events in one call, so the single request taken below must carry both.
        assertEquals(SendResult.Success, sender.sendEvents(listOf(event("activity_report"), event("device_info"))))

        val request = server.takeRequest()
        assertEquals("/gcp/hms/insert", request.path)
        assertEquals("app.id", request.getHeader("X-App-Id"))
        assertEquals("token", request.getHeader("X-App-Key"))
        assertEquals("hms", request.getHeader("X-Device-Type"))
        assertEquals("prod", request.getHeader("X-Env"))
        // Index 1 holds device_info, the second event passed in, so the array keeps the order of
        // the list.
        val events = JSONObject(request.body.readUtf8()).getJSONArray("events")
        assertEquals("device_info", events.getJSONObject(1).getString("event_type"))
        assertEquals(5L, events.getJSONObject(1).getLong("local_ts_millis"))
    }

    @Test
    fun aServerErrorIsAnErrorResult() {
        System.setProperty("eventkit.event_url", server.url("/%1\$s/%2\$s/insert").toString())
        // A 500 status alone must turn the result into Error.
        server.enqueue(MockResponse().setResponseCode(500))
        val result = HttpEventSender(EventConfig.Builder().build(baseConfig)).sendEvents(listOf(event("x")))
        assertTrue(result is SendResult.Error)
    }
}
