/*
 * Writes a string into a TextView, first filling in billing placeholders when the action is linked
 * to an InjectBillingTextAction. The result is then parsed as HTML unless parsing is turned off.
 * Views that are not TextViews are left unchanged.
 */
package actions

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.action.select.BaseAction
import billing.InAppProductId
import filters.ActionFilter

internal class InjectTextAction(
    viewId: Int,
    val textString: String,
    val disableHtmlParsing: Boolean,
    private val priceAction: InjectBillingTextAction?,
    nextActionCandidates: List<Action>,
    filter: ActionFilter,
) : BaseAction(viewId, nextActionCandidates, filter) {
    override fun toString(): String {
        return "InjectTextAction(textString='$textString', disableHtmlParsing='$disableHtmlParsing')"
    }

    companion object {
        /**
         * Reads only priceAction from injectTextAction; the text and the HTML flag come from the
         * stringToInject and disableHtml parameters rather than from textString and
         * disableHtmlParsing.
         */
        fun injectText(
            injectTextAction: InjectTextAction,
            provider: InjectBillingTextAction.InAppProductDetailsProvider,
            viewToUpdate: View,
            stringToInject: String,
            disableHtml: Boolean,
        ) {
            // Check if injectTextAction is Price Action
            var stringToInject = stringToInject
            val priceAction = injectTextAction.priceAction
            // Placeholders are filled before HTML parsing, so markup around a token still applies;
            // for example, "<b>[IAP_PRICE]</b>" shows a bold price.
            if (priceAction != null) {
                stringToInject = InjectBillingTextAction.formatPlaceholders(
                    inputString = stringToInject,
                    provider = provider,
                    productId = InAppProductId(priceAction.sku),
                    defaultPriceWithCurrency = priceAction.getDefaultPriceWithCurrency(),
                    defaultSubscriptionDuration = priceAction.defaultSubscriptionDuration,
                    defaultSubscriptionFreeTrialPeriodInDays = priceAction.defaultSubscriptionFreeTrialPeriodInDays,
                )
            }

            if (viewToUpdate is TextView) {
                // The return ensures that the parsed Spanned text is not overwritten by the raw
                // string below.
                if (!disableHtml) {
                    val formattedText = HtmlCompat.fromHtml(
                        stringToInject,
                        HtmlCompat.FROM_HTML_MODE_LEGACY,
                    )
                    viewToUpdate.setText(formattedText)
                    return
                }
                viewToUpdate.text = stringToInject
            }
        }
    }
}
