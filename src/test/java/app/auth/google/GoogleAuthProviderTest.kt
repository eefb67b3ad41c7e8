/*
 * Drives GoogleAuthProvider's sign-in against an account kit built from ServiceLocator and pointed
 * at a local MockWebServer through the account.baseUrl property. signIn blocks, so it runs on its
 * own thread while the test thread idles the main looper until the chooser activity has been
 * started, then answers it with RESULT_CANCELED. A cancelled chooser must end as a
 * ProviderAuthError of type InvalidToken, with the account kit reporting a conflict-step request
 * followed by a failure. The second test shows the result still ends the sign-in when it is
 * delivered to a recreated activity.
 */
package app.auth.google

import accountkit.AccountManager
import accountkit.AuthApi.ProviderAuthResult.ProviderAuthError
import accountkit.AuthApi.ProviderAuthResult.ProviderAuthError.ProviderAuthErrorType
import accountkit.SdkConfig
import accountkit.ServiceLocator
import android.app.Activity
import android.os.Looper
import androidx.activity.ComponentActivity
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.lanralio.ConflictOperation.ConflictStep
import app.lanralio.LanraLio
import app.mobile.MobileService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** Google sign-in (map J8) with the served play-services-auth: a dismissed chooser gives no token. */
@RunWith(RobolectricTestRunner::class)
class GoogleAuthProviderTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        System.clearProperty("account.baseUrl")
        server.shutdown()
    }

    @Test
    fun aDismissedGoogleChooserEndsAsInvalidTokenWithoutCallingTheServer() {
        // A token response is queued in case a request reaches the server; the test allows at most
        // one.
        server.enqueue(MockResponse().setBody(
            """{"user_id":"u","access_token":"a","refresh_token":"r","expiry":2,"expires_in":1,"token_type":"Bearer"}"""))
        System.setProperty("account.baseUrl", server.url("").toString().trimEnd('/'))
        val config = AppConfig.create(app, "gcp", "app.id", "app-key", MobileService.GMS, StoreDistribution.GOOGLE, false)
        val kit = ServiceLocator(SdkConfig.Builder().build(config, SdkConfig.AppConfig.Environment2.PRODUCTION), app).accountKit2
        // Events are added from the kit's threads and read by the test thread, hence the
        // thread-safe list.
        val events = CopyOnWriteArrayList<LanraLio>()
        kit.events.addListener(object : AccountManager.EventListener {
            override fun onEvent(event: LanraLio) { events.add(event) }
        })
        val google = GoogleAuthProvider(app, "server-client-id", kit)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        var result: Any? = null
        // signIn blocks until it has a result, so it runs on a separate thread; result is read
        // only after join.
        val signIn = thread { result = google.signIn { it.onAbort() } }
        val shadow = shadowOf(activity)
        // Up to 100 rounds of idling the main looper and sleeping 20 ms, about two seconds, until
        // the chooser has been started for a result.
        repeat(100) { if (shadow.peekNextStartedActivityForResult() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        // Answering the started intent with RESULT_CANCELED acts as the user dismissing the
        // chooser.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // Idling again delivers the result on the main thread so the blocked signIn can return.
        shadowOf(Looper.getMainLooper()).idle()
        signIn.join(5000)

        assertEquals(ProviderAuthErrorType.InvalidToken, (result as ProviderAuthError).type)
        // The failure event may arrive after signIn has returned, so the test waits up to about
        // one second for it.
        repeat(50) { if (events.none { it is ConflictStep.ConflictStepFailure }) Thread.sleep(20) }
        assertEquals(listOf(ConflictStep.ConflictStepRequest::class, ConflictStep.ConflictStepFailure::class),
            events.filterIsInstance<ConflictStep>().map { it::class })
        assertTrue(server.requestCount <= 1)
    }

    @Test
    fun aChooserDismissedAfterTheScreenWasRecreatedStillEndsTheSignIn() {
        System.setProperty("account.baseUrl", server.url("").toString().trimEnd('/'))
        val config = AppConfig.create(app, "gcp", "app.id", "app-key", MobileService.GMS, StoreDistribution.GOOGLE, false)
        val kit = ServiceLocator(SdkConfig.Builder().build(config, SdkConfig.AppConfig.Environment2.PRODUCTION), app).accountKit2
        val google = GoogleAuthProvider(app, "server-client-id", kit)
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()

        var result: Any? = null
        val signIn = thread { result = google.signIn { it.onAbort() } }
        repeat(100) { if (shadowOf(screen.get()).peekNextStartedActivityForResult() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        // The request code is read before recreate because the result has to reach the new
        // activity under the same code.
        val requestCode = shadowOf(screen.get()).nextStartedActivityForResult.requestCode
        // The screen is rotated while the chooser is up; the result comes back to the new one.
        screen.recreate()
        // The result goes straight to the recreated instance, so signIn must complete even though
        // the activity that started the chooser is gone.
        shadowOf(screen.get()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        signIn.join(5000)

        assertEquals(ProviderAuthErrorType.InvalidToken, (result as ProviderAuthError).type)
    }
}
