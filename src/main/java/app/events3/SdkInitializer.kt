package app.events3

import accountkit.AccountManager
import accountkit2.ServiceFactory
import app.account.AccountSupportComponent
import app.account.FacebookSignInHelper
import app.analytics.events.CountryDelegate as AnalyticsEventListener
import app.analytics.events.AndroidApplicationCapability as AppVersion
import app.analytics.events.DebugParams
import app.analytics.events.MobileServicesDelegate
import app.analytics.events.PremiumProvider
import app.analytics.events.SdkConfig
import app.analytics.events.TestDoubles
import app.analytics.events.CustomViewCapability as ViewElement
import app.attribution.EventKit
import app.config.BaseConfigFactory
import app.config2.AppConfig
import auth2.AuthComponent
import auth2.GoogleSignInHelper
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.dynamic_screen_embedded_view.CloseWhiteCrossOnBlackCircle72dpPadding24dpCustomView
import com.ralvalor.android.apps.guitartuner.dynamic_screen_embedded_view.CloseWhiteCrossOnTransparentWhite10percentCircle72dpPadding24dpCustomView
import com.ralvalor.android.apps.guitartuner.gift.GiftManager
import com.ralvalor.sdk.billingkit.BillingModule
import premium.UserManager
import sdk.config.SdkConfig as SdkSettings

/**
 * Initializes the SDK with all required services and configuration.
 */
class SdkInitializer(
    private val accountManager: AccountManager,
    private val baseConfig: AppConfig,
    private val billingModule: BillingModule,
    private val eventModule: EventKit,
    private val userManager: UserManager
) {

    /**
     * Creates the account session component.
     */
    private fun createAccountSession(): FacebookSignInHelper {
        // Each call builds a new AccountSupportComponent and keeps only its feedbackManager.
        return AccountSupportComponent(baseConfig.application, accountManager).getFeedbackManager()
    }

    /**
     * Creates Google Sign-In helper for SDK authentication.
     */
    private fun createGoogleSignIn(): GoogleSignInHelper {
        return AuthComponent(baseConfig.application, getGoogleClientId(), accountManager).delegate
    }

    /**
     * Google OAuth client ID.
     */
    private fun getGoogleClientId(): String {
        return "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"
    }

    /**
     * Initializes the SDK with billing, account, analytics, and event tracking services.
     */
    fun start() {
        // Nothing guards against repeat calls: each start() builds a new hub and new services and
        // calls SdkConfig.initialize again. The billing components are fetched once and shared by
        // the billing service, premium provider and billing flow launcher.
        val billingComponents = billingModule.components

        // The hub's broadcaster is passed to SdkConfig.initialize, so listeners added here are
        // already in the hub when initialization runs.
        val listenerHub = LayerListenerHub()
        listenerHub.addListener(ServiceFactory.createPurchaseOperations(eventModule.dispatcher))


        val accountService = ServiceFactory.createAccountService(
            baseConfig.application,
            accountManager,
            createAccountSession(),
            createGoogleSignIn(),
            eventModule.dispatcher,
            ServiceFactory.AccountListener.NoOpAccountListener()
        )

        val stringProvider = object : ServiceFactory.OfferDelegate {
            override fun onOfferChanged() {
                // Every offer change grants the premium-features gift through AppServiceLocator.
                AppServiceLocator.giftManager.grantGift(GiftManager.Gift.PREMIUM_FEATURES)
            }
        }

        val consumableProductDelegate = object : ServiceFactory.ConsumableProductDelegate {
            override fun onConsumed(sku: String, convert: Boolean) {
                //todo
            }
        }

        val billingService = ServiceFactory.createBillingService(
            billingComponents,
            stringProvider,
            consumableProductDelegate
        )

        // No overrides: this object compiles only because every AnalyticsEventListener member has
        // a default body, and those defaults handle all calls.
        val operationListener2 = object : AnalyticsEventListener {
        }

        val adsRewardDelegateimpl = TestDoubles.adsRewardDelegate

        val premiumProviderImpl: PremiumProvider = ServiceFactory.createPremiumProvider(
            accountManager,
            billingComponents,
            object : ServiceFactory.PremiumDelegate {
                // Premium status is read from userManager on every call, not captured once at
                // start().
                override fun isPremium(): Boolean = userManager.isPremium()
            }
        )

        // Arguments are positional, so their order must match SdkConfig.initialize. Each placement
        // key has three '#'-separated parts and maps to an empty list.
        SdkConfig.initialize(
            baseConfig,
            setOf(
                AppVersion(1),
                ViewElement(CloseWhiteCrossOnBlackCircle72dpPadding24dpCustomView::class.java),
                ViewElement(CloseWhiteCrossOnTransparentWhite10percentCircle72dpPadding24dpCustomView::class.java),
            ),
            mapOf(
                "TNR#application_start#onboarding" to setOf(),
                "TNR#everywhere#store" to setOf(),
                "TNR#application_start#splash_store" to setOf(),
                "TNR#bundle_offer_setting#bundle_offer_explanation" to setOf(),
                "TNR#bundle_offer_setting#store" to setOf(),

                ),
            accountService,
            adsRewardDelegateimpl,
            billingService,
            operationListener2,
            MobileServicesDelegate.create(),
            premiumProviderImpl,
            listenerHub.getBroadcaster(),
            BaseConfigFactory(baseConfig).create(),
            ServiceFactory.createBillingFlowLauncher(baseConfig.application, billingComponents),
            SdkSettings.SdkConfigBuilder()
                .build(),
        )

        OnboardingConfig().launchConfig

        // Applied after SdkConfig.initialize: three false flags, six nulls and DISABLED template
        // mode, all positional.
        SdkConfig.setDebugParams(
            DebugParams.create(
                false,
                false,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                DebugParams.TemplateMode.DISABLED,
            )
        )

        // Both registrations run only after SdkConfig.initialize has received the hub's
        // broadcaster and the services.
        listenerHub.registerStoreUnlockListener()
        ServiceFactory.registerEventInterceptor(eventModule)
    }
}
