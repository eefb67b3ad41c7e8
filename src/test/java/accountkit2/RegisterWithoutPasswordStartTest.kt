/*
 * Starts the app with a local account server and served dynamic screens, opens the registration
 * page, and submits two e-mails through its register action. The dispatcher records the e-mail of
 * each one-time-code request and refuses every address but one with a 400 and a message. Between
 * the two submissions the test checks the loading indicator, the toast and the confirmation text.
 * At the end it checks that the server saw exactly the two e-mails, in order.
 */
package accountkit2

import android.widget.EditText
import android.widget.ProgressBar
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowToast
import testing.AppStart
import testing.AppTestRunner
import testing.DynamicScreens
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A served page's register-without-password action from the app's start: the account kit's
 * one-time-code request reaches the account server, which refuses one e-mail and takes another.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class RegisterWithoutPasswordStartTest {
    companion object {
        private val server = MockWebServer()
        /**
         * Filled on the mock server's dispatch thread and read on the test thread, hence the
         * thread-safe list; its order is the order the requests arrived in.
         */
        private val codeRequestedFor = CopyOnWriteArrayList<String>()

        @BeforeClass
        @JvmStatic
        fun serve() {
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    if (request.path != "/mail/one-time-code/request") return MockResponse().setBody("{}")
                    val email = JSONObject(request.body.readUtf8()).getString("email")
                    codeRequestedFor.add(email)
                    return if (email == "new@example.com") MockResponse().setBody("{}")
                    else MockResponse().setResponseCode(400).setBody("""{"message":"Bad e-mail $email","kind":"bad_email"}""")
                }
            }
            // Both the base URL and the served screens must be in place before the test starts the
            // app.
            System.setProperty("account.baseUrl", server.url("").toString().trimEnd('/'))
            DynamicScreens.serve("src/test/registration-configuration")
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            DynamicScreens.stop()
            server.shutdown()
        }
    }

    private fun register(page: PageContainerActivity, email: String) {
        // single() fails unless the page holds exactly one EditText, so this helper expects a
        // one-field form.
        DynamicScreens.views(page, EditText::class.java).single().setText(email)
        DynamicScreens.withText(page, "Register").performClick()
    }

    /**
     * True while any progress bar on the page is visible, which the test reads as a request still
     * in flight.
     */
    private fun loading(page: PageContainerActivity) = DynamicScreens.views(page, ProgressBar::class.java).any { it.isShown }

    @Test
    fun aRefusalEndsTheLoadingWithTheFailureThenASecondRegistrationGoesOn() {
        val home = AppStart.toHome()
        // The served page opens at the first start, in the onboarding's place.
        AppStart.until(30_000) { shadowOf(home).peekNextStartedActivity() != null }
        // Robolectric only records the launch, so the started intent is built into a running
        // activity by hand.
        val page = Robolectric.buildActivity(PageContainerActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // A constant false condition turns until into a plain 500 ms wait for the page to settle.
        AppStart.until(500) { false }
        // Looked up now, while it is still hidden, so the later checks watch the same view.
        val codeSent = DynamicScreens.withText(page, "Check your e-mail for your code.")

        register(page, "bad@example")
        // Checked straight after the tap, so loading must show before the server has answered.
        assertTrue(loading(page))
        AppStart.until(10_000) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Bad e-mail bad@example", ShadowToast.getTextOfLatestToast())
        assertFalse(loading(page))
        assertFalse(codeSent.isShown)

        // The user tries again a moment later (the button ignores a second tap within 400 ms).
        AppStart.until(500) { false }
        register(page, "new@example.com")
        AppStart.until(10_000) { codeSent.isShown }
        assertTrue(codeSent.isShown)
        assertFalse(loading(page))
        // Exactly two entries show that each tap sent one request and that the refused e-mail was
        // not sent again.
        assertEquals(listOf("bad@example", "new@example.com"), codeRequestedFor)
    }
}
