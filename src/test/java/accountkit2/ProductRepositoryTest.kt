/*
 * Builds a ProductRepository on the main looper. Its billing components are a reflection proxy
 * that serves one hand-written ProductDetailsFetcher. The fetcher turns any id into a subscription
 * with two pricing phases and hands back whatever result holds at the moment of the call, so a
 * test can change the outcome between requests. One test reads the converted subscription details.
 * The other checks that fetch outcomes reach the listener through the main looper rather than
 * during the call.
 */
package accountkit2

import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.billing4.ProductDetails
import app.billing4.SubscriptionDetails
import billing.InAppProductId
import billing.InAppSubscriptionDetails
import billing.ProductDetailsSource
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingComponents.ProductDetailsFetcher
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import product.ProductId

@RunWith(RobolectricTestRunner::class)
class ProductRepositoryTest {
    private val phase = SubscriptionDetails.PricingPhase(
        0, "P3M", "9.99 USD", 9_990_000, "USD", SubscriptionDetails.PricingPhase.RecurrenceMode.INFINITE_RECURRING
    )
    /**
     * Starts as Error; the fetch test swaps it for Success before its second request, and the
     * fetcher reads it afresh on each call.
     */
    private var result: ProductDetailsFetcher.ProductDetailsResult = ProductDetailsFetcher.ProductDetailsResult.Error

    private val fetcher = object : ProductDetailsFetcher {
        override fun toPurchaseRequest(productId: ProductId): ProductDetails = SubscriptionDetails(
            productId, listOf(SubscriptionDetails.Offer("o", "plan", "t", emptyList(), listOf(phase, phase.copy(billingPeriod = "P2W")), productId))
        )
        override fun queryDetailsResult(productIds: List<ProductId>) = result
        override fun fetchDetails(productIds: List<ProductId>, callback: ProductDetailsFetcher.ProductDetailsCallback) =
            callback.onResult(result)
    }
    /**
     * Any method other than getProductDetailsFetcher throws with the method's name, so a call the
     * repository was not expected to make fails the test.
     */
    private val billingKit = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(BillingComponents::class.java)
    ) { _, method, _ -> if (method.name == "getProductDetailsFetcher") fetcher else error(method.name) } as BillingComponents
    private val repository = ProductRepository(
        RuntimeEnvironment.getApplication(), Handler(Looper.getMainLooper()), billingKit
    )

    @Test
    fun aSubscriptionGetsItsLocalizedPeriodAndUnknownCodesPassThrough() {
        val details = repository.getInAppProductDetails(InAppProductId("sku")) as InAppSubscriptionDetails
        val phases = details.offers.single().pricingPhases

        assertEquals(InAppProductId("sku"), details.inAppProductId)
        assertEquals("3 months", phases[0].i18n.billingPeriod)
        assertEquals(InAppSubscriptionDetails.PricingPhase.RecurrenceCode.INFINITE_RECURRING, phases[0].recurrenceCode)
        // The second phase copies the first with only its period changed to P2W, and that code is
        // expected back verbatim rather than localized.
        assertEquals("P2W", phases[1].i18n.billingPeriod)
    }

    @Test
    fun fetchResultsReachTheListenerOnTheMainThread() {
        val heard = mutableListOf<String>()
        val listener = object : ProductDetailsSource.Listener {
            override fun onSuccess() { heard += "success" }
            override fun onFailure() { heard += "failure" }
        }
        repository.fetchDetails(listOf(InAppProductId("sku")), listener)
        // Nothing is heard until the main looper runs, so the listener is reached through a posted
        // task and not inside fetchDetails.
        assertEquals(emptyList<String>(), heard)
        shadowOf(Looper.getMainLooper()).idle()
        result = ProductDetailsFetcher.ProductDetailsResult.Success(emptyList())
        repository.fetchDetails(listOf(InAppProductId("sku")), listener)
        shadowOf(Looper.getMainLooper()).idle()

        // The first request ran while result was still Error and the second ran after Success was
        // set, so the order is failure then success.
        assertEquals(listOf("failure", "success"), heard)
    }
}
