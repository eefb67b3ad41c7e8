/*
 * Starts the whole TunerApplication and waits for the install attribution outcome to be posted to
 * a local MockWebServer. The server's dispatcher splits each posted batch into single events and
 * collects them in a thread-safe list, since it runs on the server's thread while the test polls.
 * The event URL property is set once before any test so the app's event sender can read it at
 * startup.
 */
package app.attribution

import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** Install attribution starts with the app: its outcome reaches the event server on this machine. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class AttributionStartTest {
    companion object {
        private val server = MockWebServer()
        private val events = CopyOnWriteArrayList<JSONObject>()

        @BeforeClass
        @JvmStatic
        fun serveEvents() {
            // A Dispatcher answers every request with an empty 200 response, so there is no
            // response queue to run out.
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val batch = JSONObject(request.body.readUtf8()).getJSONArray("events")
                    for (i in 0 until batch.length()) events.add(batch.getJSONObject(i))
                    return MockResponse()
                }
            }
            // The URL keeps two positional format slots, %1$s and %2$s, for the sender to fill in.
            System.setProperty("eventkit.event_url", server.url("/%1\$s/%2\$s/insert").toString())
        }
    }

    @Test
    fun attributionStartsAtLaunch() {
        AppStart.toHome()
        val failed = { events.firstOrNull { it.getString("event_type") == "event_kit#appsflyer#user_attribution_failed" } }
        // Waits, with a limit of 20_000, until the failure event has been collected.
        AppStart.until(20_000) { failed() != null }

        // No attribution server answers: the failure is reported under the install's AppsFlyer id.
        assertNotNull(failed())
        // The uid stored in the attribution library's preferences file must equal the
        // apps_flyer_id sent with the event.
        val uid = RuntimeEnvironment.getApplication().getSharedPreferences("appsflyer-data", 0).getString("uid", null)
        assertEquals(uid, failed()!!.getString("apps_flyer_id"))
    }
}
