/*
 * Starts the account kit through ServiceLocator against a MockWebServer whose dispatcher answers
 * by request path from a mutable map. Every request is recorded, so tests can assert on bodies and
 * headers. Each test first waits for the kit to reach INITIALIZED, then swaps in answers for the
 * endpoints it exercises. It calls the kit's user API and checks the returned result type, the
 * session state and what reached the server.
 */
package accountkit

import accountkit.AccountManager.InitializationStatus
import accountkit.AuthApi.CodeCheckResult
import accountkit.AuthApi.EmailSignInResult
import accountkit.AuthApi.EmailSignUpResult
import accountkit.AuthApi.VerifyCodeResult
import accountkit.events.AccountEventLogger
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import app.attribution.EventLogger
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** The account kit as the start builds it (map J1, J2, J5, J6, J7, J11-J14), against a local server. */
@RunWith(RobolectricTestRunner::class)
class ServiceLocatorTest {
    private val server = MockWebServer()
    /**
     * A copy-on-write list, because the dispatcher adds requests from the server's threads while
     * the test thread reads them.
     */
    private val requests = CopyOnWriteArrayList<RecordedRequest>()
    private val answers = HashMap<String, MockResponse>()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The resulting session is reported as SessionValid(access, 1000, 2000, "Bearer") and the
     * refresh token is "r-" plus the access value, which is what the assertions below expect.
     */
    private fun token(access: String, user: String) = MockResponse().setBody(
        """{"user_id":"$user","access_token":"$access","refresh_token":"r-$access","expiry":2000,"expires_in":1000,"token_type":"Bearer"}""")

    /**
     * Sets the same string as both message and kind, so tests can check that the kind reaches the
     * result type.
     */
    private fun error(code: Int, kind: String) = MockResponse().setResponseCode(code).setBody("""{"message":"$kind","kind":"$kind"}""")

    @Before
    fun setUp() {
        // The default answers let the start-up anonymous registration and account read succeed, so
        // every test begins from an initialized kit.
        answers["/anonymous/register"] = token("anon", "user-anon")
        answers["/account"] = MockResponse().setBody(
            """{"user_id":"user-mail","status":"","deletion_count_down_days":0,"email":{"email":"a@b.c","verified":true},"providers":[]}""")
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // An account read without an Authorization header gets 401, so a test can only
                // pass if the account request carried a token.
                if (request.path == "/account" && request.getHeader("Authorization") == null) return error(401, "access_forbidden")
                // Any path without an answer gets 404 with kind not_found.
                return answers[request.path] ?: error(404, "not_found")
            }
        }
        server.start()
        // server.url("") ends with a slash; trimming it lets paths such as "/account" be joined
        // without a double slash.
        System.setProperty("account.baseUrl", server.url("").toString().trimEnd('/'))
    }

    @After
    fun tearDown() {
        // Cleared so that the next test's server URL is the only one seen.
        System.clearProperty("account.baseUrl")
        server.shutdown()
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms between checks, so it fails
     * after about 5 seconds without INITIALIZED.
     */
    private fun startedKit(): AccountManager {
        val baseConfig = AppConfig.create(app, "gcp", "app.id", "app-key", MobileService.GMS, StoreDistribution.GOOGLE, false)
        val kit = ServiceLocator(SdkConfig.Builder().build(baseConfig, SdkConfig.AppConfig.Environment2.PRODUCTION), app).accountKit2
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (kit.status == InitializationStatus.INITIALIZED) return kit
            Thread.sleep(50)
        }
        throw AssertionError("the account kit never initialized")
    }

    /**
     * Parses the body of the most recent request to the path; it throws if no such request was
     * recorded.
     */
    private fun body(path: String) = JSONObject(requests.last { it.path == path }.body.readUtf8())

    @Test
    fun theStartRegistersAnAnonymousSessionAndReportsInitialized() {
        val kit = startedKit()
        assertEquals(SessionManager.SessionState.SessionValid("anon", 1000, 2000, "Bearer"), kit.accessToken.value())
        assertEquals(AccountProvider.AnonymousUser, kit.user.value()!!.provider)
        assertEquals("app-key", body("/anonymous/register").getString("app_key"))
    }

    @Test
    fun emailSignInStoresTheTokenAndReadsTheAccountWithIt() {
        val kit = startedKit()
        answers["/mail/login"] = token("mail", "user-mail")
        assertEquals(EmailSignInResult.EmailSignInSuccess, kit.user.signInWithEmail("a@b.c", "secret"))
        assertEquals("secret", body("/mail/login").getString("password"))
        // The account read after sign-in must use the new mail token, not the anonymous one.
        assertEquals("Bearer mail", requests.last { it.path == "/account" }.getHeader("Authorization"))
        val provider = kit.user.value()!!.provider as AccountProvider.EmailProvider
        assertEquals("a@b.c", provider.emailAddress)
        assertEquals("user-mail", kit.user.value()!!.identity.remoteId)
    }

    @Test
    fun signInAndSignUpErrorsKeepTheServersKind() {
        val kit = startedKit()
        answers["/mail/login"] = error(401, "invalid_credentials")
        answers["/mail/register"] = error(409, "email_already_exists")
        assertEquals(EmailSignInResult.EmailSignInError.EmailSignInErrorType.InvalidCredentials,
            (kit.user.signInWithEmail("a@b.c", "bad") as EmailSignInResult.EmailSignInError).type)
        assertEquals(EmailSignUpResult.EmailSignUpError.EmailSignUpErrorType.EmailAlreadyExist,
            (kit.user.signUpWithEmail("a@b.c", "pw") as EmailSignUpResult.EmailSignUpError).type)
        // Failed sign-in and sign-up leave the anonymous session from the start in place.
        assertEquals(SessionManager.SessionState.SessionValid("anon", 1000, 2000, "Bearer"), kit.accessToken.value())
    }

    @Test
    fun aServerFailureOnEmailSignInIsUnknownNotAnUnverifiedEmail() {
        val kit = startedKit()
        // A 500 whose kind the kit does not map must come back as Unknown.
        answers["/mail/login"] = error(500, "internal_error")
        assertEquals(EmailSignInResult.EmailSignInError.EmailSignInErrorType.Unknown,
            (kit.user.signInWithEmail("a@b.c", "secret") as EmailSignInResult.EmailSignInError).type)
    }

    @Test
    fun emailSignUpSendsTheInstallationAndSignsIn() {
        val kit = startedKit()
        answers["/mail/register"] = token("new", "user-mail")
        assertEquals(EmailSignUpResult.EmailSignUpSuccess, kit.user.signUpWithEmail("a@b.c", "pw"))
        assertEquals("app-key", body("/mail/register").getString("app_key"))
        assertEquals(SessionManager.SessionState.SessionValid("new", 1000, 2000, "Bearer"), kit.accessToken.value())
    }

    @Test
    fun magicLinkAndItsCodeSignIn() {
        val kit = startedKit()
        answers["/mail/magic-link/request"] = MockResponse().setBody("{}")
        answers["/connection-code/submit"] = token("link", "user-mail")
        assertEquals(AuthApi.SendEmailLinkResult.SendEmailLinkSuccess, kit.user.sendEmailLink("a@b.c", "https://app/link"))
        assertEquals("https://app/link", body("/mail/magic-link/request").getString("destination_url"))
        assertEquals(CodeCheckResult.CodeCheckSuccess, kit.user.checkCode("123456"))
        assertEquals("123456", body("/connection-code/submit").getString("code"))
        assertEquals(SessionManager.SessionState.SessionValid("link", 1000, 2000, "Bearer"), kit.accessToken.value())
    }

    @Test
    fun oneTimeCodeRequestAndSubmit() {
        val kit = startedKit()
        answers["/mail/one-time-code/request"] = MockResponse().setBody("{}")
        answers["/mail/one-time-code/submit"] = token("otp", "user-mail")
        // The password reset goes to the one-time-code request endpoint, and the code is then
        // submitted with the email.
        assertEquals(AuthApi.PasswordResetResult.PasswordResetSuccess, kit.user.sendPasswordReset("a@b.c"))
        assertEquals(VerifyCodeResult.VerifyCodeSuccess, kit.user.verifyCode("4242", "a@b.c"))
        val submitted = body("/mail/one-time-code/submit")
        assertEquals("4242" to "a@b.c", submitted.getString("code") to submitted.getString("email"))
        // Replacing the answer makes the second submission fail with 400 invalid_code, which must
        // map to InvalidCode.
        answers["/mail/one-time-code/submit"] = error(400, "invalid_code")
        assertEquals(VerifyCodeResult.VerifyCodeError.VerifyCodeErrorType.InvalidCode,
            (kit.user.verifyCode("0000", "a@b.c") as VerifyCodeResult.VerifyCodeError).type)
    }

    @Test
    fun sdkEventsReachTheEventLoggerUnderTheirOperationsName() {
        val kit = startedKit()
        val logged = CopyOnWriteArrayList<Pair<String, JSONObject>>()
        AccountEventLogger.register(object : EventLogger {
            override fun logEvent(name: String, builder: JSONObject) {}
            override fun start() {}
            override fun setUserProperty(property: String, value: String) {}
            // Only custom parameters are recorded: the property is the event name and the value
            // its JSON payload.
            override fun setCustomParam(property: String, value: String) { logged.add(property to JSONObject(value)) }
        }, kit)
        answers["/mail/magic-link/request"] = MockResponse().setBody("{}")
        kit.user.sendEmailLink("a@b.c", "https://app/link")
        val prefix = "account_kit#sdk#request_magic_link_mail_operation_"
        // Events arrive off the test thread; this waits up to about 2 seconds for both the started
        // and succeeded events.
        repeat(100) { if (logged.size < 2) Thread.sleep(20) }
        assertEquals(listOf(prefix + "started", prefix + "succeeded"), logged.map { it.first })
        assertEquals("https://app/link", logged[0].second.getString("destination_url"))
    }

    @Test
    fun appleSignInTakesTheTokensFromTheRedirectThatEndsTheWebPage() {
        val kit = startedKit()
        // A set-up activity whose shadow records activities started for result, so the test can
        // see and answer the sign-in page.
        val shadow = shadowOf(Robolectric.buildActivity(ComponentActivity::class.java).setup().get())
        var result: Any? = null
        // Run on another thread so the test thread can idle the main looper and deliver the
        // activity result while the call waits.
        val signIn = thread { result = kit.user.authenticateWithCallback { it.onAbort() } }
        repeat(100) { if (shadow.peekNextStartedActivityForResult() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        val started = shadow.nextStartedActivityForResult.intent
        assertTrue(started.getStringExtra("appleSignInUrl")!!.contains("/provider/apple/redirect?installation_id="))
        // Result code 20 with the redirect URL under "redirectUrlReturnedBuilt"; the tokens in its
        // query must become SessionValid("apple", 1000, 2000, "Bearer").
        shadow.receiveResult(started, 20, Intent().putExtra("redirectUrlReturnedBuilt",
            "account-auth-flow://done?access_token=apple&refresh_token=r&expiry=2000&expires_in=1000&token_type=Bearer&user_id=user-mail"))
        shadowOf(Looper.getMainLooper()).idle()
        signIn.join(5000)
        assertEquals(AuthApi.ProviderAuthResult.ProviderAuthSuccess, result)
        assertEquals(SessionManager.SessionState.SessionValid("apple", 1000, 2000, "Bearer"), kit.accessToken.value())
    }

    @Test
    fun anAppleSignInScreenFinishedWithoutItsResultEndsTheSignIn() {
        val kit = startedKit()
        val shadow = shadowOf(Robolectric.buildActivity(ComponentActivity::class.java).setup().get())
        var result: Any? = null
        // A daemon thread, so a sign-in that never returns cannot keep the test JVM alive; join
        // below waits at most 5 seconds.
        val signIn = thread(isDaemon = true) { result = kit.user.authenticateWithCallback { it.onAbort() } }
        repeat(100) { if (shadow.peekNextStartedActivityForResult() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        // A cancelled result with no data must end the sign-in with an error.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        signIn.join(5000)
        assertTrue(result is AuthApi.ProviderAuthResult.ProviderAuthError)
    }

    @Test
    fun signOutEndsTheSessionOnTheServerAndStartsAFreshAnonymousOne() {
        val kit = startedKit()
        answers["/mail/login"] = token("mail", "user-mail")
        kit.user.signInWithEmail("a@b.c", "secret")
        answers["/sign-out"] = MockResponse().setBody("{}")
        answers["/anonymous/register"] = token("anon2", "user-anon2")
        kit.user.signOut()
        // The sign-out request must carry the signed-in mail token, and a new anonymous
        // registration then replaces the session.
        assertEquals("Bearer mail", requests.last { it.path == "/sign-out" }.getHeader("Authorization"))
        assertEquals(SessionManager.SessionState.SessionValid("anon2", 1000, 2000, "Bearer"), kit.accessToken.value())
    }
}
