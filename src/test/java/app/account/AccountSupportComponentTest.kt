/*
 * Builds the account kit from a production SdkConfig pointed at a MockWebServer, then asks the
 * AccountSupportComponent's manager to sign in with a callback that aborts at once. The test
 * expects an Unknown error while no activity exists and InvalidToken once a ComponentActivity has
 * been set up. The base URL property and the server are cleared after each test, so the next test
 * starts from nothing.
 */
package app.account

import accountkit.AuthApi.ProviderAuthResult.ProviderAuthError
import accountkit.AuthApi.ProviderAuthResult.ProviderAuthError.ProviderAuthErrorType
import accountkit.SdkConfig
import accountkit.ServiceLocator
import androidx.activity.ComponentActivity
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Facebook sign-in (map J9) through the stand-in SDK, which answers signed out. */
@RunWith(RobolectricTestRunner::class)
class AccountSupportComponentTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        System.clearProperty("account.baseUrl")
        server.shutdown()
    }

    @Test
    fun facebookSignInWithoutAFacebookAccountEndsAsInvalidToken() {
        // One token response is queued, and MockWebServer hands out queued responses in order.
        server.enqueue(MockResponse().setBody(
            """{"user_id":"u","access_token":"a","refresh_token":"r","expiry":2,"expires_in":1,"token_type":"Bearer"}"""))
        System.setProperty("account.baseUrl", server.url("").toString().trimEnd('/'))
        val config = AppConfig.create(app, "gcp", "app.id", "app-key", MobileService.GMS, StoreDistribution.GOOGLE, false)
        val kit = ServiceLocator(SdkConfig.Builder().build(config, SdkConfig.AppConfig.Environment2.PRODUCTION), app).accountKit2
        val facebook = AccountSupportComponent(app, kit).getFeedbackManager()
        // The same call is made twice; the only difference is whether an activity has been
        // created.
        assertEquals(ProviderAuthErrorType.Unknown, (facebook.signIn { it.onAbort() } as ProviderAuthError).type)
        Robolectric.buildActivity(ComponentActivity::class.java).setup()
        assertEquals(ProviderAuthErrorType.InvalidToken, (facebook.signIn { it.onAbort() } as ProviderAuthError).type)
    }
}
