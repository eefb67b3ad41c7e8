package app.analytics.events

import android.app.Activity
import billing.Catalog
import billing.ProductDetails
import billing.ProductDetailsSource
import billing.SubscriptionDetails

/**
 * Every operation here reports success at once, synchronously on the calling thread, and no
 * listener is ever stored or notified.
 */
object TestDoubles {
    /**
     * Status is fixed at INITIALIZED_SUCCEEDED, so status listeners would never hear a change;
     * adding and removing them does nothing.
     */
    private var billingDelegate: BillingService = object : BillingService {
        override fun getStatus(): BillingService.BillingServiceStatus {
            return BillingService.BillingServiceStatus.INITIALIZED_SUCCEEDED
        }

        override fun addStatusListener(listener: BillingService.StatusListener) {
        }

        override fun restorePurchases(completion: BillingService.RestoreCallback) {
            completion.onRestoreCompleted()
        }

        // Calls succeeded() before returning, with nothing shown in the activity and no purchase
        // made.
        override fun purchase(activity: Activity, sku: String, isSubscription: Boolean, operationLayer: AnalyticsListener.OperationLayer, completion: BillingService.PurchaseFailureCallback) {
            completion.succeeded()
        }

        override fun removeStatusListener(listener: BillingService.StatusListener) {
        }
    }
    /**
     * Each register, login, one-time-code, magic-link and password call completes with succeeded()
     * regardless of email, password or code, empty strings included.
     */
    private val accountDelegate: AccountService = object : AccountService {
        override fun registerWithAuthenticationType(
            activity: Activity,
            authenticationType: AuthenticationType,
            recurring: Boolean,
            registerCompletion: AccountService.RegisterCompletion
        ) {
            registerCompletion.succeeded()
        }

        override fun registerWithEmail(
            activity: Activity,
            email: String,
            password: String?,
            recurring: Boolean,
            registerCompletion: AccountService.RegisterCompletion
        ) {
            registerCompletion.succeeded()
        }

        override fun logInWithEmail(
            activity: Activity,
            email: String,
            password: String,
            loginCompletion: AccountService.LoginCompletion
        ){
            loginCompletion.succeeded()
        }

        override fun logInWithAuthenticationType(activity: Activity, authenticationType: AuthenticationType, loginCompletion: AccountService.LoginCompletion) {
            loginCompletion.succeeded()
        }

        override fun requestOneTimeCode(activity: Activity, email: String, requestOneTimeCodeCompletion: AccountService.OneTimeCodeCompletion) {
            requestOneTimeCodeCompletion.succeeded()
        }

        override fun logInWithCode(activity: Activity, code: String, loginCompletion: AccountService.LoginCompletion) {
            loginCompletion.succeeded()
        }

        override fun logInWithEmailCode(activity: Activity, code: String, email: String, loginCompletion: AccountService.LoginCompletion) {
            loginCompletion.succeeded()
        }

        override fun requestMagicLink(activity: Activity, email: String, destinationUrl: String, requestMagicLinkCompletion: AccountService.MagicLinkCompletion) {
            requestMagicLinkCompletion.succeeded()
        }

        override fun forgetPassword(activity: Activity, email: String, forgetPasswordCompletion: AccountService.ForgetPasswordCompletion) {
            forgetPasswordCompletion.succeeded()
        }
    }
    /**
     * Inherits every callback from LayerListenerAdapter unchanged.
     */
    private val listenerDelegate: AnalyticsListener = object : LayerListenerAdapter() {
    }
    /**
     * Reports a user who is never premium, subscribed or in trial, yet may buy any list of SKUs,
     * even an empty one.
     */
    private val userQualifier: PremiumProvider = object : PremiumProvider {
        override fun addPremiumListener(listener: PremiumProvider.PremiumListener) {
        }

        override fun removePremiumListener(listener: PremiumProvider.PremiumListener) {
        }

        override fun isPremium(): Boolean {
            return false
        }

        override fun isSubscribed(): Boolean {
            return false
        }

        override fun isTrialActive(): Boolean {
            return false
        }

        override fun canPurchase(skus: List<String?>): Boolean {
            return true
        }
    }
    /**
     * Public, unlike the others; each reward request completes with succeeded() immediately.
     */
    val adsRewardDelegate: AdsConfig = object : AdsConfig {
        override fun requestReward(completion: AdsConfig.Completion) {
            completion.succeeded()
        }
    }
    /**
     * Queries finish at once without loading anything, and lookups never fail.
     */
    private val inAppProductDelegate: ProductDetailsSource = object : ProductDetailsSource {
        override fun queryInAppProductDetails(
            inAppProductIds: List<String?>,
            callback: ProductDetailsSource.Callback
        ) {
            callback.onQueryCompleted()
        }

        // Any id gets the same one-offer weekly subscription (P1W is an ISO 8601 one-week period),
        // with the id repeated as the offer's final argument.
        override fun getInAppProductDetails(inAppProductId: Catalog): ProductDetails {
            return SubscriptionDetails(
                inAppProductId,
                listOf(
                    SubscriptionDetails.Offer(
                        "base-offer",
                        "base-plan-id",
                        "offer-token",
                        emptyList(),
                        listOf(
                            SubscriptionDetails.PricingPhase(
                                -1,
                                "P1W",
                                "99.99DUM",
                                99990000,
                                "USD",
                                SubscriptionDetails.PricingPhase.RecurrenceCode.INFINITE_RECURRING,
                                SubscriptionDetails.PricingPhase.I18n(
                                    "week",
                                    "week"
                                )
                            )
                        ),
                        inAppProductId
                    )
                )
            )
        }
    }
}
