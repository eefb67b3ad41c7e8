/*
 * Wraps a BillingComponents instance and delegates every member to it except purchaseFlow. The
 * replacement flow forwards each launch to the wrapped flow, and on a Succeeded result it reports
 * the purchase to Facebook app events before passing the result on. Reporting looks up product
 * details for the order's product id, maps them to a FacebookBillingEvent for either a one-time
 * product or a subscription offer, and sends a StartTrial, Subscribe or purchase event. The
 * outcome is recorded as a custom parameter on the EventLogger, and errors during lookup, mapping
 * and sending are caught so the caller's callback still gets the result.
 */
package billing.facebook

import app.attribution.EventLogger
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.ralvalor.sdk.billingkit.BillingComponents
import java.math.BigDecimal
import java.util.Currency
import app.billing4.ManagedProductDetails
import app.billing4.ProductDetails
import app.billing4.SubscriptionDetails
import results.ProductDetailsResult as ProductOrder
import results.SubscriptionDetailsResult as SubscriptionOrder

/**
 * proxiedBillingKit supplies every component except the purchase flow; context is used both to
 * create the Facebook logger and to read the package name for event parameters.
 */
class FacebookPurchaseLogger(
    private val proxiedBillingKit: BillingComponents,
    private val eventLogger: EventLogger,
    private val context: Context
) : BillingComponents {
    private val appEventsLogger = AppEventsLogger.newLogger(context)

    // Wraps the proxied purchase flow to log successful purchases to Facebook.
    private val billingListener = object : BillingComponents.PurchaseFlow {
        override fun launchFlow(
            activity: Activity,
            order: ProductOrder,
            extraData: Map<*, *>,
            callback: BillingComponents.PurchaseFlow.PurchaseFlowCallback
        ) {
            val purchaseFlow = proxiedBillingKit.purchaseFlow
            // The caller's callback runs only after logPurchase returns, so reporting happens
            // synchronously inside the wrapped flow's callback; results other than Succeeded pass
            // through unchanged and are not reported.
            purchaseFlow.launchFlow(activity, order, extraData) { result ->
                if (result == BillingComponents.PurchaseFlow.PurchaseFlowResult.Succeeded) logPurchase(order)
                callback.onFlowResult(result)
            }
        }
    }

    override val purchaseCallback: BillingComponents.PurchaseCallback get() = proxiedBillingKit.purchaseCallback
    override val connection: BillingComponents.BillingConnection get() = proxiedBillingKit.connection
    override val productDetailsFetcher: BillingComponents.ProductDetailsFetcher get() = proxiedBillingKit.productDetailsFetcher
    /**
     * Only this member differs from the wrapped instance; the other getters read the wrapped
     * instance's member on every access.
     */
    override val purchaseFlow: BillingComponents.PurchaseFlow get() = billingListener
    override val purchaseStore: BillingComponents.PurchaseStore get() = proxiedBillingKit.purchaseStore
    override val storeConnection: BillingComponents.StoreConnection get() = proxiedBillingKit.storeConnection

    /**
     * The when is an expression without an else branch, so these two cases cover every
     * ProductDetails the code can receive.
     */
    private fun toBillingEvent(productDetails: ProductDetails, order: ProductOrder) = when (productDetails) {
        is ManagedProductDetails -> productDetails.toInAppEvent()
        is SubscriptionDetails -> productDetails.toSubscriptionEvent(order)
    }

    /**
     * One-time products get no subscription period and usedFreeTrial false, so sendEvent always
     * takes the plain purchase branch for them.
     */
    private fun ManagedProductDetails.toInAppEvent() = FacebookBillingEvent(
        productId = productId.value,
        purchaseAmount = priceAmountMicros.microsToDecimal(),
        currency = currencyCode.parseCurrency(),
        subscriptionPeriod = null,
        token = null,
        usedFreeTrial = false,
        freeTrialPeriod = 0
    )

    private fun SubscriptionDetails.toSubscriptionEvent(order: ProductOrder) : FacebookBillingEvent {
        if (order !is SubscriptionOrder) {
            throw IllegalStateException("Product order is not a subscription offer order.")
        }
        // The offer must match both the base plan id and the offer id of the order; if none
        // matches, the exception is caught in logPurchase and its message becomes the recorded
        // failure.
        val offerDetails = offers.firstOrNull { it.basePlanId == order.basePlanId && it.id == order.offerId }
            ?: throw IllegalStateException("No subscription details offer found for given order.")
        // Only the first pricing phase is reported, so a trial offer yields an amount of 0 and
        // usedFreeTrial true; first() throws on an empty list, which logPurchase also catches.
        val pricingPhase = offerDetails.pricingPhases.first()

        return FacebookBillingEvent(
            productId = offerDetails.productId.value,
            purchaseAmount = pricingPhase.priceAmountMicros.microsToDecimal(),
            currency = pricingPhase.currencyCode.parseCurrency(),
            subscriptionPeriod = pricingPhase.billingPeriod,
            token = offerDetails.token,
            usedFreeTrial = pricingPhase.isFreeTrial(),
            freeTrialPeriod = proxiedBillingKit.connection.toStatusCode(this)
        )
    }

    private fun logPurchase(order: ProductOrder) {
        // runCatching turns a failing lookup into null, so a throwing lookup and a missing result
        // both end in the same failure message.
        val productDetails = runCatching { proxiedBillingKit.productDetailsFetcher.toPurchaseRequest(order.productId) }.getOrNull()
            ?: return logResult(PurchaseLogResult.Failure("No matching product details found for given product order."))

        try {
            val billingEvent = toBillingEvent(productDetails, order)
            appEventsLogger.sendEvent(billingEvent)
            logResult(PurchaseLogResult.Success)
        } catch (cause: Exception) {
            logResult(PurchaseLogResult.Failure(cause.message ?: "Something went wrong while logging purchase."))
        }
    }

    private fun AppEventsLogger.sendEvent(event: FacebookBillingEvent) {
        // Branch order matters: a free-trial subscription also has a period but is reported as
        // StartTrial, not Subscribe. Only the last branch passes the currency as its own argument;
        // the other two carry it only in the parameter bundle.
        when {
            event.usedFreeTrial -> logEvent(
                "StartTrial",
                event.purchaseAmount.toDouble(),
                buildEventParams(event)
            )
            event.subscriptionPeriod != null -> logEvent(
                "Subscribe",
                event.purchaseAmount.toDouble(),
                buildEventParams(event)
            )
            else -> logPurchase(event.purchaseAmount, event.currency, buildEventParams(event))
        }
    }

    private fun buildEventParams(event: FacebookBillingEvent) : Bundle = Bundle().apply {
        putString("fb_iap_product_id", event.productId)
        putString("fb_iap_package_name", context.packageName)
        // This is the time the event is built, not the time the store recorded the purchase.
        putString("fb_iap_purchase_time", System.currentTimeMillis().toString())
        // For one-time products the token and period are null, and putString stores null under
        // these keys.
        putString("fb_iap_purchase_token", event.token)
        putString("fb_iap_subs_period", event.subscriptionPeriod)
        putString("fb_free_trial_period", event.freeTrialPeriod.toString())
        putString("fb_product_price_currency", event.currency.currencyCode)
    }

    /**
     * Each outcome writes to its own key, so success and failure are recorded as separate custom
     * parameters.
     */
    private fun logResult(result: PurchaseLogResult) {
        when (result) {
            is PurchaseLogResult.Failure -> eventLogger.setCustomParam(
                "appkits#facebook_event_helper#log_purchase_failed", result.errorMessage
            )
            PurchaseLogResult.Success -> eventLogger.setCustomParam(
                "appkits#facebook_event_helper#log_purchase_succeeded", "Event successfully sent to Facebook"
            )
        }
    }

    // Converts an amount in micro-units to a decimal amount.
    private fun Long.microsToDecimal(): BigDecimal = BigDecimal((this / 1E6).toString())

    /**
     * Either caught exception is rewrapped with a message, and that message is what logPurchase
     * records as the failure text.
     */
    private fun String.parseCurrency(): Currency = try {
        Currency.getInstance(this)!!
    } catch (exception: IllegalStateException) {
        throw IllegalStateException("Error while parsing the currency code", exception)
    } catch (exception: NullPointerException) {
        throw IllegalStateException("Null currency when parsing the price data", exception)
    }

    private data class FacebookBillingEvent(
        val productId: String,
        val purchaseAmount: BigDecimal,
        val currency: Currency,
        val subscriptionPeriod: String? = null,
        val token: String? = null,
        val usedFreeTrial: Boolean = false,
        val freeTrialPeriod: Int = 0
    )

    private sealed interface PurchaseLogResult {
        class Failure(val errorMessage: String) : PurchaseLogResult

        data object Success : PurchaseLogResult
    }

    /**
     * A phase counts as a free trial only when its price is exactly zero micros.
     */
    private fun SubscriptionDetails.PricingPhase.isFreeTrial() = priceAmountMicros == 0L

    companion object
}
