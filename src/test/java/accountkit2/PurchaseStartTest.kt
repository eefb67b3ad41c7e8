/*
 * Starts the app to its home screen, waits for the billing service to finish initializing, and
 * checks that it lands in the unavailable state when no store is present. A purchase then goes
 * through the served client. The test expects the failure callback alone, a toast naming the
 * missing services, and no premium status afterwards.
 */
package accountkit2

import app.analytics.events.AnalyticsListener.OperationLayer
import app.analytics.events.AnalyticsListener.OperationLayer.OperationOrigin
import app.analytics.events.BillingService
import app.di.AppContainer
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testing.AppStart
import testing.AppTestRunner

/** A purchase from the app's start, with the served Play Billing client and no store on the device. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class PurchaseStartTest {

    @Test
    fun aPurchaseAttemptAnswersUnavailableAndTheUserStaysUnpaid() {
        val home = AppStart.toHome()
        val billing = AppContainer.billingService
        // until gives up quietly after 10 000 ms; the status assertion below is what fails if
        // initialization never completes.
        AppStart.until(10_000) { billing.status.isInitialized }
        assertEquals(BillingService.BillingServiceStatus.INITIALIZED_FAILED_SERVICE_UNAVAILABLE, billing.status)

        val outcomes = mutableListOf<String>()
        // None of the operation layer's fields is checked here; only the purchase outcome matters.
        val layer = OperationLayer("pack", "graph", 0L, "flow", "chain", 0, OperationOrigin.USER, "container", "page", "op", OperationOrigin.USER)
        billing.purchase(home, "tuner_guitar.subscription.premium", false, layer, object : BillingService.PurchaseFailureCallback {
            override fun succeeded() { outcomes.add("succeeded") }
            override fun canceled() { outcomes.add("canceled") }
            override fun failed() { outcomes.add("failed") }
        })
        AppStart.until(2_000) { outcomes.isNotEmpty() }

        // Exactly one outcome means neither succeeded nor canceled ran alongside failed.
        assertEquals(listOf("failed"), outcomes)
        assertEquals("GMS or HMS not available", ShadowToast.getTextOfLatestToast())
        assertFalse(AppContainer.premiumProvider.isPremium())
    }
}
