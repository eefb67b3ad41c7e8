/*
 * Builds the account, billing, product, analytics and premium services behind their app
 * interfaces, and holds the single main-thread handler they share. Most builders only pass their
 * arguments through. createPremiumProvider also wires the provider to account snapshots and to
 * store connection changes, so its listeners hear about both. The object also declares the
 * callback contracts the host supplies: account events, premium status, consumable results and
 * offer changes.
 */
package accountkit2

import android.content.Context
import android.os.Handler
import android.os.Looper
import accountkit.AccountManager
import app.account.FacebookSignInHelper
import app.analytics.events.AccountService
import app.analytics.events.AnalyticsListener
import app.analytics.events.AuthenticationType
import app.analytics.events.BillingService
import app.analytics.events.PremiumProvider
import app.attribution.EventKit
import app.attribution.EventLogger
import auth2.GoogleSignInHelper
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingComponents.StoreConnection

/**
 * Factory to create [AccountService], [BillingService], [ProductRepository].
 */
internal object ServiceFactory {

    /**
     * Created on first use of the object and bound to the main looper. BillingServiceImpl and
     * ProductRepository receive it, and PremiumProviderImpl posts to it directly.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    fun createAccountService(
        context: Context,
        accountManager: AccountManager,
        facebookSignInHelper: FacebookSignInHelper,
        googleSignInHelper: GoogleSignInHelper,
        eventLogger: EventLogger,
        accountListener: AccountListener
    ): AccountService {
        return SignInDelegate(
            context, accountManager, facebookSignInHelper, googleSignInHelper, eventLogger, accountListener
        )
    }

    fun createBillingService(
        billingKit: BillingComponents,
        offerDelegate: OfferDelegate,
        consumableProductDelegate: ConsumableProductDelegate
    ): BillingService {
        return BillingServiceImpl(
            billingKit,
            mainHandler,
            offerDelegate,
            consumableProductDelegate
        )
    }

    fun createBillingFlowLauncher(
        context: Context,
        billingKit: BillingComponents
    ): ProductRepository {
        return ProductRepository(context, mainHandler, billingKit)
    }

    fun createPurchaseOperations(eventLogger: EventLogger): AnalyticsListener {
        return AnalyticsEventReporter(eventLogger)
    }

    fun createPremiumProvider(
        accountManager: AccountManager,
        billingKit: BillingComponents,
        premiumDelegate: PremiumDelegate
    ): PremiumProvider {
        val premiumProvider = PremiumProviderImpl(
            billingKit, accountManager, premiumDelegate
        )
        // Both registrations stay for as long as the account manager and the store connection hold
        // them; nothing in this object removes them.
        accountManager.user.addSnapshotListener(AccountChangeListener(premiumProvider))
        // Only a successful Initialized state triggers a notice. Idle, Initializing and failed
        // initialization are ignored, so premium listeners check again once the store is usable.
        billingKit.storeConnection.addListener { status ->
            if (status is StoreConnection.ConnectionState.Initialized && status.success) {
                premiumProvider.notifyChanged()
            }
        }

        return premiumProvider
    }

    /**
     * Each call adds a new EventSyncInterceptor, so calling it twice registers two.
     */
    fun registerEventInterceptor(eventModule: EventKit) {
        eventModule.addInterceptor(EventSyncInterceptor())
    }

    /**
     * onAccountLoginChanged carries the same action and provider as onAccountChanged plus whether
     * the attempt succeeded.
     */
    interface AccountListener {

        fun onAccountChanged(
            action: AccountAction, provider: AuthenticationProvider
        )

        fun onAccountLoginChanged(
            action: AccountAction, provider: AuthenticationProvider, success: Boolean
        )

        @Suppress("unused")
        class NoOpAccountListener : AccountListener {
            override fun onAccountChanged(
                action: AccountAction, provider: AuthenticationProvider
            ) = Unit

            override fun onAccountLoginChanged(
                action: AccountAction, provider: AuthenticationProvider, success: Boolean
            ) = Unit
        }

        enum class AuthenticationProvider {
            MAIL,
            ONE_TIME_CODE,
            CONNECTION_CODE,
            APPLE,
            FACEBOOK,
            GOOGLE;

            companion object AuthenticationTypeMapper {
                @Suppress("KotlinConstantConditions")
                fun fromAuthenticationType(authenticationType: AuthenticationType): AuthenticationProvider {
                    return when (authenticationType) {
                        AuthenticationType.APPLE -> APPLE
                        AuthenticationType.FACEBOOK -> FACEBOOK
                        AuthenticationType.GOOGLE -> GOOGLE
                        AuthenticationType.MWM -> MAIL
                        AuthenticationType.MWM_ONE_TIME_CODE -> ONE_TIME_CODE
                        AuthenticationType.MWM_CONNECTION_CODE -> CONNECTION_CODE
                        else -> error("AuthenticationType not supported: $authenticationType")
                    }
                }
            }
        }

        enum class AccountAction {
            LOGIN,
            REGISTER
        }
    }

    /**
     * Its answer is returned unchanged by PremiumProviderImpl.isPremium.
     */
    interface PremiumDelegate {
        fun isPremium(): Boolean
    }

    /**
     * Passed through createBillingService into every PurchaseFlow, and receives a sku together
     * with a success flag.
     */
    interface ConsumableProductDelegate {
        fun onConsumed(sku: String, success: Boolean)
    }

    /**
     * Called by BillingServiceImpl.restorePurchases, which then reports success straight away.
     */
    interface OfferDelegate {
        fun onOfferChanged()
    }
}
