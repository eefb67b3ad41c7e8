/*
 * Builds the app's shared kits once per process and exposes them through static getters. init
 * creates the single instance. Its constructor wires the kits in dependency order from a lazily
 * created KitsModule and AppConfig, then init runs the initializer that the module provides. The
 * getters read that instance, so calling any of them before init throws a NullPointerException.
 */
package app.startup

import android.app.Application
import accountkit.AccountManager
import app.attribution.EventKit
import app.config2.AppConfig
import com.ralvalor.sdk.billingkit.BillingModule
import ledger.Ledger
import ledger.sync.LedgerAwareAccountManager
import logging.MessageSink

internal class KitsHolder private constructor(private val application: Application) {

    /**
     * Lazy, so the init block can reach the module, and the service that needs it, before the
     * other fields are assigned.
     */
    private val module by lazy { createModule() }

    private val service by lazy { createService() }

    private val repository by lazy { createRepository() }

    private val accountManager: AccountManager

    private val preferences: EventKit

    private val ledgerManager: Ledger

    private val billingModule: BillingModule

    private val analyticsBridge: MessageSink

    /**
     * Each step uses values from the earlier ones. The event kit feeds the telveLin client, which
     * is initialized before the ledger and the billing module receive it, and the billing module
     * also takes the ledger.
     */
    init {
        val accountModule = module.provideAccountManager(service)
        accountManager = accountModule.accountKit2
        preferences = module.provideEventModule(service)
        val telveLin = module.provideTelveLinClient(service, preferences)
        telveLin.initialize()
        ledgerManager = module.provideLedgerManager(service, accountManager, telveLin)
        billingModule = module.provideBillingModule(service, preferences, ledgerManager, telveLin)
        analyticsBridge = module.providePerformanceMonitor(service)
        // The wrapper needs the billing module and the ledger, so it is installed last
        accountModule.swapProxied { accountManager -> createWrapper(accountManager) }
    }

    /** The account kit's initialization status, read by the loading screen. */
    val status get() = accountManager.status

    /** The event logger that reports the app's lifecycle. */
    val lifecycleKit get() = preferences.eventLogger

    private fun createModule(): KitsModule {
        return KitsModule()
    }

    private fun createService(): AppConfig {
        return module.provideBaseConfig(application)
    }

    private fun createRepository(): Initializable {
        return module.provideKitsInitializer()
    }

    /**
     * Wraps the account manager that swapProxied passes in, inside a LedgerAwareAccountManager
     * tied to this holder's billing components and ledger.
     */
    private fun createWrapper(accountManager: AccountManager): AccountManager {
        return LedgerAwareAccountManager(
            proxiedAccountManager = accountManager,
            billingKit = billingModule.components,
            ledgerManager = ledgerManager
        )
    }

    companion object {

        /**
         * Stays null until init runs.
         */
        private var instance: KitsHolder? = null

        fun getApplication(): Application {
            return instance!!.application
        }

        fun getService(): AppConfig {
            return instance!!.service
        }

        fun getAccountManager(): AccountManager {
            return instance!!.accountManager
        }

        fun getLedgerManager(): Ledger {
            return instance!!.ledgerManager
        }

        fun getBillingModule(): BillingModule {
            return instance!!.billingModule
        }

        fun getPreferences(): EventKit {
            return instance!!.preferences
        }

        fun getBridge(): MessageSink {
            return instance!!.analyticsBridge
        }

        // Names the callers use for the getters above.
        fun getInstance(): KitsHolder = instance!!
        fun getMessageSink(): MessageSink = getBridge()
        fun requireApplication(): Application = getApplication()
        fun requireService(): AppConfig = getService()
        fun requireAccountManager(): AccountManager = getAccountManager()
        fun requireLedgerManager(): Ledger = getLedgerManager()
        fun requireBillingModule(): BillingModule = getBillingModule()
        fun requirePreferences(): EventKit = getPreferences()

        fun init(application: Application) {
            // Calls after the first do nothing, so the kits are built only once.
            if (instance != null) return

            instance = KitsHolder(application)
            // Must follow the assignment, because requireRepository reads instance.
            requireRepository().initialize()
        }

        private fun requireRepository(): Initializable {
            return instance!!.repository
        }
    }
}
