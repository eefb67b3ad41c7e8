/*
 * Configures an inject-billing-text view the way inflation would, through its binder and
 * onFinishInflate. It then runs the action's injectPrice over a template with price, trial and
 * period tokens. A lambda serves as the product details provider. When it answers null, the
 * defaults from the view's attributes fill the tokens; when it answers a subscription, that
 * subscription's pricing phases fill them.
 */
package actions

import android.view.View
import android.widget.TextView
import app.sollevik.binding.InjectBillingTextActionBinder
import billing.InAppProductId
import billing.InAppSubscriptionDetails
import billing.InAppSubscriptionDetails.PricingPhase
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikInjectBillingTextActionView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InjectBillingTextActionTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun phase(period: String, price: String, micros: Long) = PricingPhase(
        1, period, price, micros, "EUR", PricingPhase.RecurrenceCode.INFINITE_RECURRING, PricingPhase.I18n("month", "months")
    )

    /**
     * Puts the template into a fresh TextView, lets injectPrice replace the tokens in place, and
     * returns the resulting text.
     */
    private fun inject(action: InjectBillingTextAction, text: String, provider: InjectBillingTextAction.InAppProductDetailsProvider): String {
        val textView = TextView(context)
        textView.text = text
        InjectBillingTextAction.injectPrice(
            textView, provider, InAppProductId(action.sku), action.getDefaultPriceWithCurrency(),
            action.defaultSubscriptionDuration, action.defaultSubscriptionFreeTrialPeriodInDays
        )
        return textView.text.toString()
    }

    @Test
    fun priceTokensTakeTheStoreDetailsOrTheViewsDefaults() {
        val view = SolleVikInjectBillingTextActionView(context)
        val binder = InjectBillingTextActionBinder()
        binder.apply(view, "app:ds_injectBillingTextSku", "premium_monthly")
        binder.apply(view, "app:ds_injectBillingTextDefaultPriceWithCurrency", "4,99 €")
        binder.apply(view, "app:ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod", "P3D")
        // onFinishInflate is protected on View, so it is called by reflection, and getAction is
        // read only after it.
        View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(view)
        val action = view.getAction() as InjectBillingTextAction
        val text = "[IAP_PRICE], [NB_DAYS_FREE_TRIAL] days free, [SUBSCRIPTION_PERIOD]"

        // Without store details, the price comes from the default, P3D gives 3 days, and with no
        // default period the period token becomes ---.
        assertEquals("4,99 €, 3 days free, ---", inject(action, text) { null })

        val subscription = InAppSubscriptionDetails(
            InAppProductId("premium_monthly"),
            listOf(InAppSubscriptionDetails.Offer("o", "b", "t", emptyList(), listOf(phase("P1W", "0 €", 0), phase("P1M", "5,99 €", 5_990_000)), InAppProductId("premium_monthly")))
        )
        // With store details, the zero-price P1W phase gives 7 free days, and the paid P1M phase
        // gives 5,99 € and the singular form month.
        assertEquals("5,99 €, 7 days free, month", inject(action, text) { if (it.value == "premium_monthly") subscription else null })
    }
}
