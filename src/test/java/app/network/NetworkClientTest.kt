/*
 * Builds the production network client from an SdkConfig and an object SessionManager that starts
 * valid with token "old" and counts its refreshes. Requests to a MockWebServer go through
 * callAuthenticated with a Unit parse. A 401 must trigger one refresh and a retry carrying the new
 * bearer token and an "android/app.id/<versionName>" user agent. A second 401 is returned as an
 * ApiError without another refresh.
 */
package app.network

import accountkit.SdkConfig
import accountkit.SessionManager
import accountkit.SessionManager.SessionState
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NetworkClientTest {
    private val server = MockWebServer()
    private var refreshes = 0
    private val session = object : SessionManager {
        var state: SessionState = valid("old")
        override fun value() = state
        // refreshes is incremented before the string is built, so the first refresh gives "new1",
        // stored as the state that value() returns next.
        override fun refreshState(): SessionState = valid("new${++refreshes}").also { state = it }
        override fun addListener(listener: SessionManager.SessionListener) {}
        override fun removeListener(listener: SessionManager.SessionListener) {}
    }
    private val baseConfig = AppConfig.create(RuntimeEnvironment.getApplication(), "gcp", "app.id", "token",
        MobileService.GMS, StoreDistribution.GOOGLE, false)
    private val sdkConfig = SdkConfig.Builder().build(baseConfig, SdkConfig.AppConfig.Environment2.PRODUCTION)
    private val client = NetworkClientFactory(sdkConfig.getAppConfig(), session, sdkConfig.getNetworkConfig()).create()

    /**
     * With token type "Bearer" the expected Authorization header is "Bearer " plus the token.
     */
    private fun valid(token: String) = SessionState.SessionValid(token, 3_600_000, 0, "Bearer")

    private fun callMe() = ApiCalls.callAuthenticated(
        client, Request.Builder().url(server.url("/users/me")).build(), ApiCalls::parseResponseAsUnit)

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun a401RefreshesOnceAndRetriesWithTheNewToken() {
        server.enqueue(MockResponse().setResponseCode(401).setBody("{}"))
        server.enqueue(MockResponse().setBody("{}"))
        assertEquals(SuccessResult(HttpStatus.SUCCESS, Unit), callMe())
        assertEquals("Bearer old", server.takeRequest().getHeader("Authorization"))
        val retried = server.takeRequest()
        assertEquals("Bearer new1", retried.getHeader("Authorization"))
        assertEquals("android/app.id/${baseConfig.versionName}", retried.getHeader("User-Agent"))
        assertEquals(1, refreshes)
    }

    @Test
    fun aSecond401IsReturnedWithoutAnotherRetry() {
        // The first 401 triggers the refresh and the retry gets the second; two requests and one
        // refresh show no third attempt is made.
        repeat(2) {
            server.enqueue(MockResponse().setResponseCode(401).setBody("""{"message":"expired","kind":"unauthorized"}"""))
        }
        assertEquals(ApiError(HttpStatus.UNAUTHORIZED, "unauthorized", "expired"), callMe())
        assertEquals(2, server.requestCount)
        assertEquals(1, refreshes)
    }
}
