/*
 * Runs ServerPurchaseValidator against a MockWebServer, with a VerifiedTransactionStore in the
 * application's preferences that encrypts through XorCipher and encodes through
 * JsonTransactionCodec. The server's is_active answer sets each transaction's validated flag, and
 * the store is rewritten to hold only the active ones. A failed request falls back to what the
 * store holds. FilteringPurchaseValidator is also checked to route a subscription to the no-op
 * validator without any request.
 */
package billing.validation

import android.content.Context
import app.billing5.XorCipher
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import billing2.JsonTransactionCodec
import billing2.PurchaseTransactionVerifier
import com.ralvalor.sdk.billingkit.BillingConfig
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import product.ProductId

@RunWith(RobolectricTestRunner::class)
class ServerPurchaseValidatorTest {

    /**
     * Started at construction; JUnit makes a new instance, and so a new server, for each test.
     */
    private val server = MockWebServer().apply { start() }
    private val app = RuntimeEnvironment.getApplication()
    private val config = BillingConfig.Builder().build(
        AppConfig.create(app, "gcp", "app.id", "token", MobileService.GMS, StoreDistribution.GOOGLE, true)
    )
    // The validation host is pointed at this machine's server.
    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().url(server.url("/validate")).build())
    }.build()
    private val store = VerifiedTransactionStore(
        app.getSharedPreferences("billingkit_verified_purchased_product", Context.MODE_PRIVATE),
        "device", object : VerifiedTransactionStore.StringCipher {
            override fun encrypt(value: String, password: String) = XorCipher.encrypt(value, password)
            override fun decrypt(value: String, password: String) = XorCipher.decrypt(value, password)
        }, JsonTransactionCodec()
    )
    private val validator = ServerPurchaseValidator(config, client, store, PurchaseTransactionVerifier())
    /**
     * sub is treated as a subscription: the request labels it subscription, and the filter below
     * matches it by ProductType.SUBSCRIPTION.
     */
    private val sub = PurchaseTransaction(ProductId("premium.sub"), "tok-1", true, 1)

    @After
    fun stop() = server.shutdown()

    @Test
    fun theServerDecidesWhatIsActiveAndTheStoreKeepsOnlyThat() {
        server.enqueue(MockResponse().setBody("""[{"sku":"premium.sub","purchase_token":"tok-1","is_active":true}]"""))
        assertEquals(listOf(PurchaseValidator.TransactionStatus(sub.productId, "tok-1", 1, true)), validator.validate(listOf(sub)))
        assertEquals(listOf(PurchaseRepository.VerifiedTransaction(sub.productId, "tok-1", 1)), store.loadAll())

        // The body is read after validate returns, from the request MockWebServer recorded.
        val body = JSONObject(server.takeRequest().body.readUtf8())
        assertEquals("subscription", body.getJSONArray("in_apps").getJSONObject(0).getString("in_app_type"))

        server.enqueue(MockResponse().setBody("""[{"sku":"premium.sub","purchase_token":"tok-1","is_active":false}]"""))
        // The same token, now reported inactive, is unvalidated and removed from the store.
        assertEquals(false, validator.validate(listOf(sub))[0].isValidated)
        assertEquals(emptyList<PurchaseRepository.VerifiedTransaction>(), store.loadAll())
    }

    @Test
    fun aFailingServerFallsBackToWhatWasVerifiedBefore() {
        store.add(PurchaseRepository.VerifiedTransaction(sub.productId, "tok-1", 1))
        // A 500 answer makes the validator fall back to the stored transaction, which it reports
        // as validated.
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals(listOf(PurchaseValidator.TransactionStatus(sub.productId, "tok-1", 1, true)), validator.validate(listOf(sub)))
    }

    @Test
    fun filteringSendsDisabledTypesUnvalidatedWithoutAskingTheServer() {
        val filtering = FilteringPurchaseValidator(validator, NoOpPurchaseValidator(), listOf(ProductType.SUBSCRIPTION))
        assertEquals(listOf(PurchaseValidator.TransactionStatus(sub.productId, "tok-1", 1, false)), filtering.validate(listOf(sub)))
        // Nothing reached the server, so the subscription went to NoOpPurchaseValidator, which
        // leaves it unvalidated.
        assertEquals(0, server.requestCount)
    }
}
