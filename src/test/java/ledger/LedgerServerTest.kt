/*
 * Points a ledger at a local MockWebServer through the ledger.baseUrl system property and lets it
 * initialize. It then starts an inventory read with disconnect and a purchase validation with
 * consume. Two responses are queued in order: a features document for GET /overview and a 500 for
 * the validation POST. The token provider always answers with a bearer token, which must appear in
 * the Authorization header. The property is cleared after the test so it does not carry over into
 * later tests.
 */
package ledger

import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The ledger, built as KitsModule builds it, reaches the server that the setting ledger.baseUrl names. */
@RunWith(RobolectricTestRunner::class)
class LedgerServerTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        System.clearProperty("ledger.baseUrl")
        server.shutdown()
    }

    @Test
    fun theInventoryIsReadAndPurchasesAreValidatedOnTheConfiguredServer() {
        // trimEnd drops the trailing slash of the server's root URL, so the request path comes out
        // as /overview and not //overview.
        System.setProperty("ledger.baseUrl", server.url("").toString().trimEnd('/'))
        val config = AppConfig.create(RuntimeEnvironment.getApplication(), "gcp", "app", "key", MobileService.GMS, StoreDistribution.GOOGLE, false)
        val tokens = object : TokenProvider {
            override fun getToken() = TokenProvider.AccessToken("abc", "Bearer")
            override fun getSessionToken() = null
        }
        val ledger = LedgerFactory(LedgerConfig.Builder().build(config, tokens)).createLedger().initialize()
        // Up to 100 rounds of idling the main looper and sleeping 20 ms, skipped once the state is
        // INITIALIZED.
        repeat(100) { if (ledger.consumable != Ledger.LedgerState.INITIALIZED) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        server.enqueue(MockResponse().setBody("""{"features":{"app":{"android":{"tuner_guitar.features.premium":1}}}}"""))
        server.enqueue(MockResponse().setResponseCode(500))

        // disconnect starts the inventory request; takeRequest then blocks until it reaches the
        // server.
        ledger.disconnect()
        val read = server.takeRequest()
        assertEquals("GET /overview", "${read.method} ${read.path}")
        // The token's type and value are joined as type then value.
        assertEquals("Bearer abc", read.getHeader("Authorization"))
        // The response nests features by app, then platform, then feature id, with the app key
        // becoming the feature's first field.
        assertEquals(listOf(LedgerFeature("app", Ledger.Platform.ANDROID, "tuner_guitar.features.premium")), ledger.inventory!!.features)

        // A server error fails the validation; the inventory read before stays.
        assertThrows(Ledger.LedgerException::class.java) {
            // Only the validation request gets the queued 500.
            ledger.consume(listOf(Ledger.Purchase("premium", "token", Ledger.Purchase.PurchaseType.Subscription)))
        }
        val validate = server.takeRequest()
        assertEquals("POST /play-store/validate", "${validate.method} ${validate.path}")
        // The failed validation leaves the one feature read before in place.
        assertEquals(1, ledger.inventory!!.features.size)
    }
}
