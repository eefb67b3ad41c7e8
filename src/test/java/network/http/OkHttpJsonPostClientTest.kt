/*
 * Checks the JSON post client made by TorlaNoNetworkManagerFactory against a local MockWebServer.
 * Headers and a JSON array body go out as given, and an error status raises an
 * HttpRequestException whose message includes the code and the response body.
 */
package network.http

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OkHttpJsonPostClientTest {
    private val server = MockWebServer()
    private val sender = TorlaNoNetworkManagerFactory().create()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun postsTheEventsAsOneJsonArray() {
        // A 204 has no body; post only has to return without throwing.
        server.enqueue(MockResponse().setResponseCode(204))
        val events = JSONArray().put(JSONObject().put("event", "impression"))
        sender.post(server.url("/events").toString(), mapOf("X-App-Token" to "t"), events)
        val sent = server.takeRequest()
        assertEquals("t", sent.getHeader("X-App-Token"))
        // The array is written as is, not wrapped in an object.
        assertEquals("""[{"event":"impression"}]""", sent.body.readUtf8())
    }

    @Test
    fun errorStatusThrowsWithTheBody() {
        server.enqueue(MockResponse().setResponseCode(503).setBody("busy"))
        // runCatching captures the exception; the cast fails the test if nothing was thrown or the
        // type differs.
        val e = runCatching { sender.post(server.url("/events").toString(), emptyMap(), JSONArray()) }
            .exceptionOrNull() as HttpRequestException
        assertTrue(e.message!!.contains("response_code: 503"))
        assertTrue(e.message!!.contains("busy"))
    }
}
