/*
 * Starts a TelveLin client against a MockWebServer whose port is passed through the telvelin.port
 * system property, and answers its request with 404. The client is expected to have posted a
 * non-empty body to /mad-mode, to hold no parameters, and to send no custom parameters to the
 * event logger.
 */
package telvelin

import app.attribution.EventLogger
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import app.telvelin.TelveLinFactory
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TelveLinClientTest {
    private val server = MockWebServer()
    /**
     * Collects the names passed to setCustomParam; the other logger methods do nothing.
     */
    private val sent = mutableListOf<String>()
    private val eventLogger = object : EventLogger {
        override fun logEvent(name: String, builder: JSONObject) {}
        override fun start() {}
        override fun setUserProperty(property: String, value: String) {}
        override fun setCustomParam(property: String, value: String) { sent.add(property) }
    }

    @After
    fun tearDown() {
        // The property is cleared so a later test does not reach the port of this closed server.
        System.clearProperty("telvelin.port")
        server.shutdown()
    }

    @Test
    fun madModeAsksTheLocalServerAndStaysOffWhenItRefuses() {
        // The response is queued before start, so the client's first request receives it.
        server.enqueue(MockResponse().setResponseCode(404))
        server.start()
        System.setProperty("telvelin.port", server.port.toString())
        val client = TelveLinFactory().create(AppConfig.create(RuntimeEnvironment.getApplication(), "gcp", "app.id",
            "token", MobileService.GMS, StoreDistribution.GOOGLE, false), eventLogger)

        client.initialize()

        // takeRequest blocks until the client's request arrives.
        val request = server.takeRequest()
        assertEquals("/mad-mode", request.path)
        assertTrue(request.bodySize > 0)
        assertNull(client.getParameters())
        assertTrue(sent.isEmpty())
    }
}
