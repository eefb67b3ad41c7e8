/*
 * Drives SolleVikWebViewPresenter with a screen that records executed actions and loaded scripts,
 * and with a ProductDetailsSource backed by a fixed list. The first test asks for three product
 * ids and parses the JSON string the presenter returns. The second calls the purchase and
 * navigation entry points and checks the resulting actions. It also checks the script that a
 * purchase outcome produces.
 */
package com.ralvalor.android.sdk.dynamic_screen.view.web

import actions.Action
import actions.CloseAction
import actions.PurchaseAction
import billing.InAppManagedProductDetails
import billing.InAppProductId
import billing.InAppSubscriptionDetails
import billing.InAppSubscriptionDetails.PricingPhase
import billing.ProductDetails
import billing.ProductDetailsSource
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The web page's bridge: product details as JSON, purchases and navigation as actions. */
@RunWith(RobolectricTestRunner::class)
class SolleVikWebViewPresenterTest {
    private val executed = mutableListOf<Action>()
    private val scripts = mutableListOf<String>()
    private val screen = object : SolleVikWebViewContract.Screen {
        override fun executeAction(action: Action) { executed.add(action) }
        override fun loadJavascript(javascript: String) { scripts.add(javascript) }
    }

    /**
     * Builds a pricing phase whose formatted price is the micros as text and whose period string
     * fills both I18n fields.
     */
    private fun phase(micros: Long, code: PricingPhase.RecurrenceCode, period: String) = PricingPhase(
        1, period, "$micros", micros, "EUR", code, PricingPhase.I18n(period, period)
    )

    /**
     * fetchDetails does nothing, so the presenter has only what getInAppProductDetails returns at
     * call time; an id with no match yields null.
     */
    private fun presenter(vararg details: ProductDetails) = SolleVikWebViewPresenter(screen, object : ProductDetailsSource {
        override fun fetchDetails(productIds: List<InAppProductId>, listener: ProductDetailsSource.Listener) = Unit
        override fun getInAppProductDetails(inAppProductId: InAppProductId) =
            details.firstOrNull { it.inAppProductId == inAppProductId }
    })

    @Test
    fun productDetailsDescribeSubscriptionsWithTheirTrialAndOneTimeProducts() {
        // One offer with two phases: a one-week phase at 0 micros that does not recur, then
        // 4,990,000 micros each month with no end.
        val subscription = InAppSubscriptionDetails(
            InAppProductId("sub"),
            listOf(InAppSubscriptionDetails.Offer("o", "b", "t", emptyList(), listOf(
                phase(0, PricingPhase.RecurrenceCode.NON_RECURRING, "P1W"),
                phase(4_990_000, PricingPhase.RecurrenceCode.INFINITE_RECURRING, "P1M")
            ), InAppProductId("sub")))
        )
        val managed = InAppManagedProductDetails(InAppProductId("one"), "1,99 €", "EUR", 1_990_000)

        // unknown has no details, so it must be left out of the JSON rather than fail the call.
        val json = JSONObject(presenter(subscription, managed).getProductDetails(arrayOf("sub", "one", "unknown")))

        assertEquals(setOf("sub", "one"), json.keys().asSequence().toSet())
        val sub = json.getJSONObject("sub")
        assertEquals("subscription", sub.getString("kind"))
        // The period comes from the recurring phase, not from the one-week trial before it.
        assertEquals("P1M", sub.getString("subscriptionPeriod"))
        // A first phase that is free and does not recur is reported as a free trial.
        assertEquals("free_trial", sub.getJSONObject("introOffer").getString("kind"))
        // 4,990,000 micros / 1,000,000 = 4.99, compared with a tolerance because the price is a
        // double.
        assertEquals(4.99, sub.getJSONObject("subscriptionPriceDetails").getDouble("price"), 0.001)
        assertEquals("one_time_purchase", json.getJSONObject("one").getString("kind"))
    }

    @Test
    fun purchaseAndNavigationRunAsActionsAndUnknownNavigationFails() {
        val presenter = presenter()
        presenter.purchaseProduct("sku1", "op1")
        presenter.executeNavigation("close_page_container_action", "")

        // Actions are executed in call order, so the purchase is first and the close is second.
        val purchase = executed[0] as PurchaseAction
        assertEquals("sku1", purchase.sku)
        // A purchase started from the page is not marked restorable.
        assertFalse(purchase.isRestorable)
        assertTrue(executed[1] is CloseAction)

        // The purchase's outcome answers the page's pending promise of that operation.
        purchase.offerType!!.canceled()
        // canceled() makes the presenter load exactly one script, which is addressed to the
        // pending promise stored under the operation id op1.
        assertTrue(scripts.single().contains("pendingBuys.get(\"op1\")"))
        // A navigation name other than the one handled above throws IllegalStateException instead
        // of being ignored.
        assertThrows(IllegalStateException::class.java) { presenter.executeNavigation("other", "") }
    }
}
