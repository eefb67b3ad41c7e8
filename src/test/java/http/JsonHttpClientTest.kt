/*
 * Runs the JSON client from HttpClientFactory against a local MockWebServer. It checks bodies and
 * headers on success, an HttpException with status and back-end message on error responses, and an
 * exception without status when the connection drops. failure() posts once and returns the
 * HttpException thrown, and fails the test if none comes.
 */
package http

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class JsonHttpClientTest {
    private val server = MockWebServer()
    /**
     * The factory's first two arguments appear in the User-Agent as android/a.b/1.2.
     */
    private val client = HttpClientFactory("a.b", "1.2", false).createJsonClient()

    @After
    fun tearDown() = server.shutdown()

    private fun failure(): HttpException {
        try {
            client.post(server.url("/purchase").toString(), emptyMap(), JSONObject())
        } catch (e: HttpException) {
            return e
        }
        fail("no HttpException")
        // Never reached, since fail throws; it only gives the function a value of type Nothing at
        // its end.
        throw AssertionError()
    }

    @Test
    fun getAndPostReturnTheBodyWithTheUserAgent() {
        server.enqueue(MockResponse().setBody("""{"features":[]}"""))
        server.enqueue(MockResponse().setResponseCode(201).setBody("ok"))
        val url = server.url("/features").toString()
        // Caller headers are sent alongside the client's own User-Agent.
        assertEquals("""{"features":[]}""", client.get(url, mapOf("X-App-Token" to "t")))
        assertEquals("ok", client.post(url, emptyMap(), JSONObject().put("sku", "pro")))
        val get = server.takeRequest()
        assertEquals("android/a.b/1.2", get.getHeader("User-Agent"))
        assertEquals("t", get.getHeader("X-App-Token"))
        assertEquals("""{"sku":"pro"}""", server.takeRequest().body.readUtf8())
    }

    @Test
    fun errorStatusThrowsWithTheCodeAndTheBackEndMessage() {
        server.enqueue(MockResponse().setResponseCode(403).setBody("""{"message":"no","kind":"denied"}"""))
        val e = failure()
        assertEquals(403, e.statusCode)
        // A JSON error body with message and kind is folded into the exception text together with
        // the status code.
        assertEquals("message: no, kind: denied, http code: 403", e.message)
        server.enqueue(MockResponse().setResponseCode(502).setBody("<html>"))
        // A body that is not JSON is quoted raw after a fixed prefix.
        assertTrue(failure().message!!.startsWith("Error backend message: <html>"))
    }

    @Test
    fun droppedConnectionThrowsWithoutCode() {
        // Two disconnects are queued, so the expectation holds whether the client sends the
        // request once or twice.
        repeat(2) { server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)) }
        // No HTTP response arrived, so the exception carries no status code.
        assertEquals(null, failure().statusCode)
    }
}
