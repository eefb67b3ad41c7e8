/*
 * Starts the app straight to home with the onboarding marked as done, against a MockWebServer that
 * answers every request with 500, and then asks for the store prompt. Home must survive the failed
 * configuration fetch. The store page, opened as a PageContainerActivity, must show the error text
 * and its Retry button.
 */
package app.dynamicscreen

import android.content.Context
import app.analytics.AnalyticsTracker
import app.analytics.StoreMode
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import testing.DynamicScreens
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity

/** The configuration server answers 500: home opens, and a store prompt shows the error view. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class StoreErrorStartTest {

    companion object {
        private val server = MockWebServer()

        @BeforeClass @JvmStatic
        fun serve() {
            // Every request, whatever its path, gets a bare 500.
            server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
                override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = MockResponse().setResponseCode(500)
            }
            server.start()
            // Publishes the mock server's base URL, with the trailing slash trimmed, under the
            // runner's dynamic-screen property.
            System.setProperty(AppTestRunner.DYNAMIC_SCREEN_URL, server.url("/").toString().trimEnd('/'))
        }

        @AfterClass @JvmStatic
        fun stop() = server.shutdown()
    }

    @Test
    fun homeOpensAndTheStorePromptDoesNotCrash() {
        // Marks the onboarding as finished in its preferences before the start, so home does not
        // open it; commit writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("dynamic_screen_screen_on_boarding_storage", Context.MODE_PRIVATE)
            .edit().putBoolean("key.key_on_boarding_complete", true).commit()
        val home = AppStart.toHome()
        // The first request the server sees must be for the dynamic configuration.
        AppStart.until(10_000) { server.requestCount > 0 }
        assertEquals("/dynamic-configuration", server.takeRequest().path)
        // Gives home a second to handle the 500 before checking that it is still open.
        AppStart.until(1_000) { false }
        assertFalse(home.isFinishing)

        // The store page opens and says it cannot be loaded, with its retry button.
        AnalyticsTracker.getInstance().trackStorePrompt(home, StoreMode.TUNING_MODE)
        AppStart.until(3_000) { shadowOf(home).peekNextStartedActivity() != null }
        val next = shadowOf(home).nextStartedActivity
        assertEquals(PageContainerActivity::class.java.name, next.component?.className)
        val store = Robolectric.buildActivity(PageContainerActivity::class.java, next).setup().get()
        AppStart.until(1_000) { false }
        // The store page shows the failure text, and Retry stays on screen so the user can ask
        // again.
        assertTrue(DynamicScreens.withText(store, "The page could not be loaded.").isShown)
        assertTrue(DynamicScreens.withText(store, "Retry").isShown)
        assertFalse(home.isFinishing)
    }
}
