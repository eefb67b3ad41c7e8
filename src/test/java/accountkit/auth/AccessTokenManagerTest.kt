/*
 * Builds an AccessTokenManager with real stores over Robolectric shared preferences and an HTTP
 * client pointed at a MockWebServer. It checks what refreshState does at start-up: anonymous
 * registration, refresh of a stored token, one-time migration of a legacy refresh token, and
 * handling of 404 and 500 answers. Each test enqueues answers in order and reads back the request
 * and the stores.
 */
package accountkit.auth

import account.state.UserStateStore
import account.worker.BackgroundTaskRunner
import account4.AccountTokenRefresher
import accountkit.SdkConfig
import accountkit.SessionManager.SessionState
import android.content.Context
import app.account2.AnonymousAccountRegistrar
import app.account3.AccountMigrationClient
import app.auth.SharedPrefsAccountTokenStore
import app.auth.StoredAccountToken
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import app.network.AccountHttpClient
import app.network.NetworkClientFactory
import auth3.LegacyTokenStore
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import publishing.EventPublisher

/** The start-up session (map J2, J3) against a local account server, wired as ServiceLocator wires it. */
@RunWith(RobolectricTestRunner::class)
class AccessTokenManagerTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the preferences open only when a store first uses them; both files are shared by
     * the stores and the legacy store.
     */
    private val mainPrefs = lazy { app.getSharedPreferences("mwm-account-kit-2", Context.MODE_PRIVATE) }
    private val storagePrefs = lazy { app.getSharedPreferences("account-kit_storage", Context.MODE_PRIVATE) }
    private val tokenStore = SharedPrefsAccountTokenStore(mainPrefs)
    private val userState = UserStateStore(mainPrefs)

    private fun manager(): AccessTokenManager {
        val config = SdkConfig.Builder().build(
            AppConfig.create(app, "gcp", "app.id", "app-key", MobileService.GMS, StoreDistribution.GOOGLE, false),
            SdkConfig.AppConfig.Environment2.PRODUCTION,
        )
        // The manager and the HTTP client need each other: the lambdas capture http and only read
        // it when called, so it must be assigned before any refresh runs.
        lateinit var http: AccountHttpClient
        val worker = BackgroundTaskRunner()
        val manager = AccessTokenManager(
            worker, tokenStore, LegacyTokenStore(storagePrefs, mainPrefs),
            { AccountTokenRefresher(http) }, { AnonymousAccountRegistrar(config, http) },
            { AccountMigrationClient(http) }, userState, EventPublisher(worker),
        )
        // The client is built with the manager so its requests can use the session; it is assigned
        // here, before the manager is returned.
        http = NetworkClientFactory(config.getAppConfig(), manager, config.getNetworkConfig()).create()
        return manager
    }

    private fun token(access: String, user: String = "user-1") = MockResponse().setBody(
        """{"user_id":"$user","access_token":"$access","refresh_token":"r-$access","expiry":2000,"expires_in":1000,"token_type":"Bearer"}""")

    @Before
    fun setUp() {
        server.start()
        // The "/api" prefix is why every asserted request path starts with /api.
        System.setProperty("account.baseUrl", server.url("/api").toString())
    }

    @After
    fun tearDown() {
        System.clearProperty("account.baseUrl")
        server.shutdown()
    }

    @Test
    fun firstStartRegistersAnAnonymousAccount() {
        // MockWebServer answers enqueued responses in order, one per request.
        server.enqueue(token("a1"))
        assertEquals(SessionState.SessionValid("a1", 1000, 2000, "Bearer"), manager().refreshState())
        val request = server.takeRequest()
        assertEquals("/api/anonymous/register", request.path)
        val body = JSONObject(request.body.readUtf8())
        assertEquals("app-key", body.getString("app_key"))
        assertEquals("android", body.getString("device_type"))
        assertEquals("r-a1", tokenStore.getToken()!!.refreshToken)
        assertEquals("user-1", userState.load().identity.remoteId)
    }

    @Test
    fun aStoredTokenIsRefreshedAndAnotherUserStartsANewState() {
        tokenStore.saveToken(StoredAccountToken("old", "r-old", 1, 1, "user-0", "Bearer"))
        userState.save(userState.load().copy(identity = userState.load().identity.copy(remoteId = "user-0")))
        val sessionBefore = userState.load().identity.sessionId
        server.enqueue(token("a2", "user-2"))
        val manager = manager()
        // Before any refresh, value() reports the stored token as it is: access "old", both times
        // 1.
        assertEquals(SessionState.SessionValid("old", 1, 1, "Bearer"), manager.value())
        assertEquals(SessionState.SessionValid("a2", 1000, 2000, "Bearer"), manager.refreshState())
        val request = server.takeRequest()
        assertEquals("/api/token/refresh", request.path)
        assertEquals("r-old", JSONObject(request.body.readUtf8()).getString("refresh_token"))
        assertEquals("user-2", userState.load().identity.remoteId)
        // A refresh that returns a different user id must start a new session id in the user
        // state.
        assert(userState.load().identity.sessionId != sessionBefore)
    }

    @Test
    fun aV1RefreshTokenIsMigratedOnce() {
        // commit writes synchronously, so the legacy token is present before the manager starts.
        storagePrefs.value.edit().putString("refresh_token", "v1-token").commit()
        server.enqueue(token("a3"))
        manager().refreshState()
        val request = server.takeRequest()
        assertEquals("/api/migrate", request.path)
        assertEquals("v1-token", JSONObject(request.body.readUtf8()).getString("refresh_token"))
        // After migration the legacy refresh token is cleared, so it is not migrated again.
        assertNull(LegacyTokenStore(storagePrefs, mainPrefs).refreshToken)
    }

    @Test
    fun aRefreshAnswered404MakesTheSessionUnrecoverableAndStopsAsking() {
        tokenStore.saveToken(StoredAccountToken("old", "r-old", 1, 1, "user-0", "Bearer"))
        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"message":"gone","kind":"not_found"}"""))
        val manager = manager()
        val unrecoverable = SessionState.SessionUnrecoverable("old", 1, 1, "Bearer")
        assertEquals(unrecoverable, manager.refreshState())
        assertEquals(unrecoverable, manager.refreshState())
        // One request in total: once unrecoverable, the second refreshState returns the same state
        // without calling the server.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun otherErrorsKeepTheStoredToken() {
        tokenStore.saveToken(StoredAccountToken("old", "r-old", 1, 1, "user-0", "Bearer"))
        server.enqueue(MockResponse().setResponseCode(500).setBody("""{"message":"down","kind":"server"}"""))
        // A 500 leaves the stored token both as the session and in the store.
        assertEquals(SessionState.SessionValid("old", 1, 1, "Bearer"), manager().refreshState())
        assertEquals("r-old", tokenStore.getToken()!!.refreshToken)
    }
}
