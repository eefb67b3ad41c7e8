/*
 * Drives the app from start to Home, selects each bottom tab in turn and checks the open_category
 * reports that reach a local HTTP server. The companion's dispatcher parses each posted batch,
 * keeps only activity_report events whose report kind is open_category, and appends their target
 * to a shared list. The system property set before any test sends the app's event uploads to that
 * server. After the selections and a permission result, the test waits for five targets and one
 * more second, then compares the exact list, so a late extra report would fail it.
 */
package home

import android.Manifest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import java.util.Collections

/** Home's tabs from the app's start: each chosen tab sends its open_category event to the event server. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class HomeTabsStartTest {
    companion object {
        private val server = MockWebServer()
        /**
         * Synchronized because the server's dispatcher thread appends while the test thread polls
         * and copies.
         */
        private val openedTabs: MutableList<String> = Collections.synchronizedList(ArrayList())

        @BeforeClass
        @JvmStatic
        fun pointTheEventsAtTheLocalServer() {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // Each request body is a JSON object whose events array holds one entry per
                    // event.
                    val events = JSONObject(request.body.readUtf8()).getJSONArray("events")
                    for (i in 0 until events.length()) {
                        val event = events.getJSONObject(i)
                        if (event.getString("event_type") != "activity_report") continue
                        // The report and its content are JSON encoded as strings inside the event,
                        // so each level is parsed again.
                        val report = JSONObject(event.getString("value"))
                        if (report.getString("activity_report_kind") == "open_category") {
                            openedTabs += JSONObject(report.getString("activity_report_content")).getString("target")
                        }
                    }
                    // Answers every upload with MockResponse's default status 200 and an empty
                    // body.
                    return MockResponse()
                }
            }
            // The path keeps the URL pattern's two positional format slots. It is set in
            // @BeforeClass so the property exists before AppStart launches the app.
            System.setProperty("eventkit.event_url", server.url("/%1\$s/%2\$s/insert").toString())
        }
    }

    @Test
    fun eachChosenTabSendsItsOpenCategoryEventOnce() {
        val home = AppStart.toHome()
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        for (tab in listOf(R.id.menu_chords, R.id.menu_metronome, R.id.menu_chromatic, R.id.menu_learn, R.id.menu_tuner)) {
            tabs.selectedItemId = tab
            // With a condition that never holds, until just lets the app run for 500 ms between
            // selections.
            AppStart.until(500) { false }
        }
        // A reload of the tab on show (the microphone permission granted) is no new visit.
        shadowOf(home.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // 0 is PackageManager.PERMISSION_GRANTED, so the activity is told the microphone request
        // succeeded.
        home.onRequestPermissionsResult(88, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(0))
        // Waits up to 30 s until one report per selected tab has arrived.
        AppStart.until(30_000) { openedTabs.size >= 5 }
        // One more second, so that a report sent because of the permission reload would still be
        // caught by the exact comparison.
        AppStart.until(1_000) { false }
        // One entry per selection, in selection order, and nothing more.
        assertEquals(listOf("chords", "metronome", "chromatic", "learn", "tuner"), openedTabs.toList())
    }
}
