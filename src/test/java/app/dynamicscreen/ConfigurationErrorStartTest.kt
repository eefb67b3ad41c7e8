/*
 * Starts the app for a new user with the dynamic-screen URL pointing at a MockWebServer. The
 * server fails with 500 until the test sets answers, and then forwards each request to a local
 * configuration server that serves src/main/dynamic-configuration. The test follows home into the
 * onboarding activity, checks the error view, and presses Retry twice: once while the server still
 * fails and once while it answers. Both servers are shared by the class and are started and
 * stopped once around it.
 */
package app.dynamicscreen

import androidx.viewpager.widget.ViewPager
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import dynscreen.ConfigurationServer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import testing.DynamicScreens
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * A new user's first start while the configuration server answers 500: the onboarding shows the
 * error view; Retry shows it again while the server fails, and the first page once it answers.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class ConfigurationErrorStartTest {

    companion object {
        private val server = MockWebServer()
        private val configuration = ConfigurationServer.start(0, File("src/main/dynamic-configuration"))
        /** Set by the test: the server then answers as the configuration server does. */
        @Volatile private var answers = false

        @BeforeClass @JvmStatic
        fun serve() {
            // dispatch runs on the mock server's threads while the test sets answers on its own,
            // which is why answers is volatile.
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    if (!answers) return MockResponse().setResponseCode(500)
                    // Forwards the same path and body as a POST to the configuration server,
                    // whatever method the app used, and returns the reply's body as a zip.
                    val forward = URL(configuration.url() + request.path).openConnection() as HttpURLConnection
                    forward.requestMethod = "POST"
                    forward.doOutput = true
                    forward.outputStream.use { request.body.copyTo(it) }
                    return MockResponse().setHeader("Content-Type", "application/zip").setBody(Buffer().readFrom(forward.inputStream))
                }
            }
            server.start()
            // Publishes the mock server's base URL under the runner's dynamic-screen property,
            // with the trailing slash trimmed so that request paths are appended directly.
            System.setProperty(AppTestRunner.DYNAMIC_SCREEN_URL, server.url("/").toString().trimEnd('/'))
        }

        @AfterClass @JvmStatic
        fun stop() {
            server.shutdown()
            configuration.stop()
        }
    }

    /**
     * A retry counts as sent once the server has seen a new request within 10 seconds; the further
     * second, with a condition that never holds, gives the page time to show the response.
     */
    private fun retry(page: PageContainerActivity) {
        val asked = server.requestCount
        DynamicScreens.withText(page, "Retry").performClick()
        AppStart.until(10_000) { server.requestCount > asked }
        AppStart.until(1_000) { false }
    }

    @Test
    fun retryShowsTheOnboardingOnceTheServerAnswers() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(AppStart.launch()).nextStartedActivity).setup().get()
        // Home must start the onboarding activity within 30 seconds; that intent is then built
        // into a real activity.
        AppStart.until(30_000) { shadowOf(home).peekNextStartedActivity() != null }
        val onboarding = Robolectric.buildActivity(PageContainerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Gives the failed configuration request a second to reach the page before the error view
        // is checked.
        AppStart.until(1_000) { false }
        assertTrue(DynamicScreens.withText(onboarding, "The page could not be loaded.").isShown)
        assertFalse(home.isFinishing)

        // Retry while the server still fails: the error view again.
        retry(onboarding)
        assertTrue(DynamicScreens.withText(onboarding, "The page could not be loaded.").isShown)

        // Retry once the server answers: the onboarding's first page.
        answers = true
        retry(onboarding)
        // A successful retry lands on the pager's first page.
        assertEquals(0, DynamicScreens.views(onboarding, ViewPager::class.java).single().currentItem)
        assertTrue(DynamicScreens.withText(onboarding, "Welcome: tune your guitar by ear, string by string.").isShown)
    }
}
