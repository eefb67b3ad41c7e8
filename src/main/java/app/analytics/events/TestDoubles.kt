/*
 * Provides canned delegates for the SDK's host-side interfaces, and each one answers at once on
 * the caller's thread. The billing, account, ad and product-fetch completions all report success,
 * while the premium provider describes a user who has nothing. Each double is a single instance
 * held by this object, and listener add and remove calls are ignored, so no status or premium
 * change is ever pushed. Only adsRewardDelegate is public; the others are private.
 */
package app.analytics.events

import android.app.Activity
import app.events3.BaseSdkEventListener
import billing.Catalog
import billing.ProductDetails
import billing.ProductDetailsSource
import billing.InAppProductId
import billing.InAppSubscriptionDetails as SubscriptionDetails

object TestDoubles {
    /**
     * Unlike the other doubles, this one is declared var, so code inside this object may reassign
     * it; status always reads INITIALIZED_SUCCEEDED.
     */
    private var billingDelegate: BillingService = object : BillingService {
        override val status: BillingService.BillingServiceStatus
            get() = BillingService.BillingServiceStatus.INITIALIZED_SUCCEEDED

        // Nothing is stored; because the status is constant, there is never a change to report.
        override fun addStatusListener(listener: BillingService.StatusListener) {
        }

        override fun restorePurchases(completion: BillingService.RestoreCallback) {
            // The callback fires before restorePurchases returns, so callers see completion
            // synchronously.
            completion.succeeded()
        }

        // Succeeds for any sku, subscription flag or operation layer and records nothing, so
        // repeated purchases of the same sku all succeed.
        override fun purchase(activity: Activity, sku: String, isSubscription: Boolean, operationLayer: AnalyticsListener.OperationLayer, completion: BillingService.PurchaseFailureCallback) {
            completion.succeeded()
        }

        override fun removeStatusListener(listener: BillingService.StatusListener) {
        }
    }
    /**
     * Every registration, login, code request and password reset succeeds immediately. No email,
     * password or code is checked, so an empty password or a wrong code also succeeds.
     */
    private val accountDelegate: AccountService = object : AccountService {
        override fun registerWithProvider(
            activity: Activity,
            authenticationType: AuthenticationType,
            recurring: Boolean,
            registerCompletion: AccountService.RegisterCompletion
        ) {
            // Neither the recurring flag nor the provider type makes any difference to the
            // outcome.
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

        override fun loginWithEmail(
            activity: Activity,
            email: String,
            password: String,
            loginCompletion: AccountService.LoginCompletion
        ){
            loginCompletion.succeeded()
        }

        override fun loginWithProvider(activity: Activity, authenticationType: AuthenticationType, loginCompletion: AccountService.LoginCompletion) {
            loginCompletion.succeeded()
        }

        override fun requestOneTimeCode(activity: Activity, email: String, requestOneTimeCodeCompletion: AccountService.OneTimeCodeRequestCompletion) {
            requestOneTimeCodeCompletion.succeeded()
        }

        override fun loginWithConnectionCode(activity: Activity, code: String, loginCompletion: AccountService.LoginCompletion) {
            loginCompletion.succeeded()
        }

        override fun loginWithOneTimeCode(activity: Activity, code: String, email: String, loginCompletion: AccountService.LoginCompletion) {
            loginCompletion.succeeded()
        }

        override fun requestConnectionCode(activity: Activity, email: String, destinationUrl: String, requestMagicLinkCompletion: AccountService.ConnectionCodeRequestCompletion) {
            // The destination URL is never used; the method only invokes the completion.
            requestMagicLinkCompletion.succeeded()
        }

        override fun sendPasswordReset(activity: Activity, email: String, forgetPasswordCompletion: AccountService.PasswordResetCompletion) {
            forgetPasswordCompletion.succeeded()
        }
    }
    /**
     * Inherits every callback from BaseSdkEventListener unchanged.
     */
    private val listenerDelegate: AnalyticsListener = object : BaseSdkEventListener() {
    }
    /**
     * Reports a user who is never premium, has no active or logged-in account, and owns none of
     * the SKUs asked about.
     */
    private val userQualifier: PremiumProvider = object : PremiumProvider {
        // Listeners are dropped; since every answer below is a constant, there is no change to
        // tell them about.
        override fun addListener(listener: PremiumProvider.PremiumListener) {
        }

        override fun removeListener(listener: PremiumProvider.PremiumListener) {
        }

        override fun isPremium(): Boolean {
            return false
        }

        override fun isAccountActive(): Boolean {
            return false
        }

        override fun isAccountLoggedIn(): Boolean {
            return false
        }

        // Returns false for any list, including an empty one.
        override fun hasAnyPurchase(skus: List<String>): Boolean {
            return false
        }
    }
    val adsRewardDelegate: AdsRewardDelegate = object : AdsRewardDelegate {
        // Treats the ad as fully watched: the reward callback succeeds without any ad being shown.
        override fun showRewardedAd(completion: AdsRewardDelegate.RewardCallback) {
            completion.succeeded()
        }
    }
    private val inAppProductDelegate: ProductDetailsSource = object : ProductDetailsSource {
        override fun fetchDetails(
            inAppProductIds: List<InAppProductId>,
            callback: ProductDetailsSource.Listener
        ) {
            // Succeeds for any id list, even an empty one, without loading anything; details come
            // only from getInAppProductDetails.
            callback.onSuccess()
        }

        override fun getInAppProductDetails(inAppProductId: Catalog): ProductDetails {
            // Builds a new object on every call, and every id gets the same single-offer weekly
            // subscription priced in USD. The requested id is used both as the product id and on
            // the offer.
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
