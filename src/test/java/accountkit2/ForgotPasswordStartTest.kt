/*
 * Runs the app from its start against a local MockWebServer and calls the account service's
 * password reset twice. The companion's dispatcher picks each answer from the request path and the
 * e-mail in the JSON body. The base URL is published as a system property before any test launches
 * the app. The test then checks two things: only the accepted e-mail reaches the success callback,
 * and a refusal shows up as a toast carrying the server's message.
 */
package accountkit2

import app.analytics.events.SdkConfig
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testing.AppStart
import testing.AppTestRunner

/**
 * Forgot password from the app's start, as a dynamic screen's reset action calls it: the app's
 * account service asks the account server, which answers a known e-mail and refuses another.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class ForgotPasswordStartTest {
    companion object {
        private val server = MockWebServer()

        @BeforeClass
        @JvmStatic
        fun pointTheAccountKitAtTheLocalServer() {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    if (request.path != "/mail/one-time-code/request") return MockResponse().setBody("{}")
                    val email = JSONObject(request.body.readUtf8()).getString("email")
                    return if (email == "known@example.com") MockResponse().setBody("{}")
                    else MockResponse().setResponseCode(400).setBody("""{"message":"No account for $email","kind":"bad_email"}""")
                }
            }
            // server.url("") ends in a slash, so trimming it lets request paths that begin with a
            // slash be joined without doubling it.
            System.setProperty("account.baseUrl", server.url("").toString().trimEnd('/'))
        }
    }

    @Test
    fun aKnownEmailSucceedsAndARefusedOneShowsTheServersMessage() {
        val activity = AppStart.launch()
        var succeeded = 0
        SdkConfig.account.sendPasswordReset(activity, "known@example.com") { succeeded++ }
        // until returns without failing when its time runs out (other tests wait on a constant
        // false), so the assertion after it is the real check.
        AppStart.until(10_000) { succeeded == 1 }
        assertEquals(1, succeeded)

        SdkConfig.account.sendPasswordReset(activity, "stranger@example.com") { succeeded++ }
        AppStart.until(10_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No account for stranger@example.com", ShadowToast.getTextOfLatestToast())
        // The refused call never ran its callback, so the count stays at the 1 left by the first
        // call.
        assertEquals(1, succeeded)
    }
}
