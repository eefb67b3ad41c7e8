/*
 * Builds the SDK objects from one AppConfig, which provideBaseConfig creates from the Application.
 * Several providers take the results of others. The event kit feeds TelveLin and billing, TelveLin
 * feeds billing overrides and the ledger's inventory transformer, and the ledger and event kit
 * feed the billing decorator chain. provideKitsInitializer reads its inputs from KitsHolder and
 * AppServiceLocator instead of parameters, so it depends on those holders having been filled
 * first.
 */
package app.startup

import accountkit.AccountManager
import accountkit.SdkConfig
import accountkit.ServiceLocator
import app.attribution.EventConfig
import app.attribution.EventKit
import app.config2.AppConfig
import app.telvelin.TelveLin
import app.telvelin.TelveLinFactory
import app.billing3.BillingKitMapper.createInventoryUpdater
import app.billing3.BillingKitMapper.toBillingKitState
import app.mobile.MobileService
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.BillingModule
import billing.facebook.FacebookPurchaseLogger
import app.distribution.StoreDistribution
import ledger.Ledger
import ledger.LedgerConfig
import ledger.LedgerFactory
import ledger.sync.AccountTokenProvider
import ledger.sync.LedgerAwareBillingKit
import logging.MessageSink
import logging.SessionsKitConfig
import logging.SessionsKitManager
import provider.ProviderFactory
import android.app.Application

/**
 * Creates the application-level dependencies related to SDKs, core configuration and services.
 */
internal class KitsModule {

    /**
     * Builds the SDK config for the production environment and pairs it with the application from
     * baseConfig. The result is a ServiceLocator.
     */
    fun provideAccountManager(baseConfig: AppConfig): ServiceLocator {
        val sdkConfig =
            SdkConfig.Builder().build(baseConfig, SdkConfig.AppConfig.Environment2.PRODUCTION)
        return ServiceLocator(sdkConfig, baseConfig.application)
    }

    /**
     * Store distribution comes from createSdkDefaults. Every other field is fixed here, with GMS
     * as the mobile service and isEnabled set to false.
     */
    fun provideBaseConfig(application: Application): AppConfig {
        return AppConfig.create(
            app = application,
            appId = "YOUR_APP_ID",
            gcpId = "YOUR_APP_PACKAGE",
            appToken = "YOUR_APP_KEY",
            mobileService = MobileService.GMS,
            storeDistribution = createSdkDefaults(),
            isEnabled = false
        )
    }

    /**
     * Only non-null components are wrapped. A null value passes through the decorator unchanged.
     */
    fun provideBillingModule(
        baseConfig: AppConfig, eventModule: EventKit, ledgerManager: Ledger,
        telveLinClient: TelveLin
    ): BillingModule {
        // TelveLin parameters are read once, when the module is built. The decorator wraps whatever
        // components billing creates; see wrapBillingKit for the wrapping order.
        return BillingConfig.Builder()
            .configure(::configureTransactionVerifications)
            .setOverrides(toBillingKitState(telveLinClient.getParameters()))
            .setComponentsDecorator { components -> components?.let { wrapBillingKit(ledgerManager, eventModule, baseConfig, it) } }
            .build(baseConfig)
            .let { BillingModule(it) }
    }

    /**
     * Built from baseConfig alone. Its dispatcher is later shared with TelveLin, the purchase
     * logger and the initializer's loggers.
     */
    fun provideEventModule(baseConfig: AppConfig): EventKit {
        return EventConfig.Builder().build(baseConfig)
            .let { EventKit(it) }
    }

    /**
     * Each call builds a new config and a new Ledger.
     */
    fun provideLedgerManager(
        baseConfig: AppConfig, accountManager: AccountManager,
        telveLinClient: TelveLin
    ): Ledger {
        // The inventory transformer depends on the TelveLin parameters and the appId. Ledger sync
        // obtains account tokens through the AccountTokenProvider bridge.
        return LedgerConfig.Builder()
            .setInventoryTransformer(
                createInventoryUpdater(telveLinClient.getParameters(), baseConfig.appId)
            )
            .build(baseConfig, createAccountBridge(accountManager))
            .let { LedgerFactory(it).createLedger() }
    }

    /**
     * Needs eventModule's dispatcher, so the event kit has to be built before this client.
     */
    fun provideTelveLinClient(baseConfig: AppConfig, eventModule: EventKit): TelveLin {
        return TelveLinFactory().create(baseConfig, eventModule.dispatcher)
    }

    /**
     * Each argument is fetched from KitsHolder or AppServiceLocator at call time, so the values
     * are whatever those holders contain when this runs.
     */
    fun provideKitsInitializer(): Initializable {
        val kitsHolder: KitsHolder.Companion = KitsHolder.Companion

        return CoreKitsInitializer(
            abTestManager = AppServiceLocator.audioRecorder,
            accountManager = kitsHolder.requireAccountManager(),
            adsRewardManager = AppServiceLocator.instrumentCatalog,
            adsInitializationManager = AppServiceLocator.tuningStore,
            baseConfig = kitsHolder.requireService(),
            billingModule = kitsHolder.requireBillingModule(),
            eventModule = kitsHolder.requirePreferences(),
            ledgerManager = kitsHolder.requireLedgerManager(),
            userManager = AppServiceLocator.clockProvider
        )
    }

    /**
     * Returns only the sessions manager as a MessageSink. The SessionsKitManager that produced it
     * is not kept.
     */
    fun providePerformanceMonitor(baseConfig: AppConfig): MessageSink {
        val sessionsKitConfig = SessionsKitConfig(baseConfig)
        val sessionsManager = SessionsKitManager(sessionsKitConfig).sessionsManager

        return sessionsManager
    }

    private fun createAccountBridge(accountManager: AccountManager): AccountTokenProvider {
        return AccountTokenProvider(accountManager)
    }

    /**
     * Returns the type of a newly created provider, which becomes the StoreDistribution used by
     * provideBaseConfig.
     */
    private fun createSdkDefaults(): StoreDistribution {
        val provider = ProviderFactory().createProvider()
        val create = provider.type

        return create
    }

    companion object {
        /**
         * Wraps the given billing kit with decorators:
         * - first with LedgerAwareBillingKit for ledger-related handling,
         * - then with FacebookPurchaseLogger.
         */
        private fun wrapBillingKit(
            ledgerManager: Ledger,
            eventModule: EventKit,
            baseConfig: AppConfig,
            originalBillingKit: BillingComponents
        ): BillingComponents {
            // Step 1: Add ledger support
            val ledgerAwareBillingKit =
                LedgerAwareBillingKit(originalBillingKit, ledgerManager)

            // Step 2: Add purchase logging
            return FacebookPurchaseLogger(
                ledgerAwareBillingKit,
                eventModule.dispatcher,
                baseConfig.application
            )
        }

        /**
         * Passed by reference to BillingConfig.Builder.configure. It only calls applyTo on the
         * listener it receives.
         */
        private fun configureTransactionVerifications(listener: BillingConfig.Builder.ConfigureListener) {
            listener.applyTo()
        }
    }
}
