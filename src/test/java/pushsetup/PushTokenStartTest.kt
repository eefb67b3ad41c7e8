/*
 * Starts the full application under AppTestRunner, with a MockWebServer at the account server's
 * base URL. It hands a new token to the messaging service, then waits for the token upload. The
 * companion configures the server once per class, before the app starts, because the base URL is
 * passed in as a system property. Every request is recorded as method, path and body text, and
 * each one is answered with an empty JSON object.
 */
package pushsetup

import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.sdk.pushkit.internal.FirebaseMessagingService
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import java.util.Collections

/** From the app's start, a new FCM token reaches the account server. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class PushTokenStartTest {
    companion object {
        private val server = MockWebServer()
        /**
         * The list is synchronized because the dispatcher adds to it on the server's threads while
         * the test reads it on its own thread.
         */
        private val requests: MutableList<String> = Collections.synchronizedList(ArrayList())

        @BeforeClass
        @JvmStatic
        fun pointTheAccountKitAtTheLocalServer() {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // readUtf8 consumes the body buffer, so this string is the only copy of the
                    // body kept.
                    requests += "${request.method} ${request.path} ${request.body.readUtf8()}"
                    return MockResponse().setBody("{}")
                }
            }
            // The server's root URL ends with a slash, which is trimmed before it is set as the
            // base URL.
            System.setProperty("account.baseUrl", server.url("").toString().trimEnd('/'))
        }
    }

    @Test
    fun aNewTokenIsAttachedToTheAccount() {
        AppStart.launch()
        Robolectric.setupService(FirebaseMessagingService::class.java).onNewToken("token-1")
        // Waits up to 10 s of wall time, because the upload runs off the test thread.
        AppStart.until(10_000) { requests.any { it.startsWith("POST /push-token") } }
        val attach = requests.first { it.startsWith("POST /push-token") }
        // Each recorded line is method, path, a space and then the body, so substringAfter leaves
        // just the JSON body.
        assertEquals("token-1", JSONObject(attach.substringAfter("/push-token ")).getString("push_token"))
    }
}
