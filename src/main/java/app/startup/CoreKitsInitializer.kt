/*
 * Wires the application's SDK kits together in a fixed order when initialize is called, and
 * watches the account session from construction onward. Tracking runs first: it starts
 * eventModule.dispatcher, which the later steps hand to the startup, billing, account and ledger
 * loggers. The ads managers, SdkInitializer and push setup follow. A KitsInitializer built with
 * mainHandler ends the sequence and reports progress through a listener that only logs. Sign-out
 * after an unrecoverable session runs on the background handler thread, not on the thread that
 * reported the state.
 */
package app.startup

import accountkit.AccountManager
import accountkit.SessionManager
import accountkit.events.AccountEventLogger
import analytics2.AppEventSenderProvider
import app.abtest.AbTestAware
import app.ads.ConsentManager2
import app.attribution.EventKit
import app.config2.AppConfig
import app.events3.SdkInitializer
import app.di.AppContainer
import app.push.PushActionExecutor
import app.push.PushIcon
import app.push.PushKitInitializer
import app.rewardedvideo.AdsRewardManager
import billing.logging.BillingEventLogger
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.sdk.billingkit.BillingComponents
import com.ralvalor.sdk.billingkit.BillingModule
import logging.Logger2
import abtestkit.AbTestResolverBuilder
import ledger.Ledger
import ledger.sync.LedgerEventLogger
import premium.UserManager
import abtestlogging.AbTestLogger
import tracking.TrackingInitializer
import startuplogging.StartupLogger
import pushsetup.PushSetup
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * Initializes the SDK kits required by the application at startup:
 *  - tracking and A/B testing
 *  - ads
 *  - billing, account and ledger event logging
 *  - push notifications
 * It also signs the user out when the account session becomes unrecoverable.
 */
internal class CoreKitsInitializer(
    private val abTestManager: AbTestAware,
    private val accountManager: AccountManager,
    private val adsRewardManager: AdsRewardManager,
    private val adsInitializationManager: ConsentManager2,
    private val baseConfig: AppConfig,
    private val billingModule: BillingModule,
    private val eventModule: EventKit,
    private val ledgerManager: Ledger,
    private val userManager: UserManager
) : Initializable {

    /**
     * Handler on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Read from billingModule once, during construction. The same components go to both
     * BillingEventLogger and KitsInitializer.
     */
    private val billingKit: BillingComponents = billingModule.components

    /**
     * Handler on a dedicated background thread.
     */
    private val initHandler: Handler = run {
        // The thread is started here and never quit. Its only posted work in this class is the
        // sign-out.
        val handlerThread = HandlerThread("mwm-kits-initializer-thread").apply {
            start()
        }
        Handler(handlerThread.looper)
    }

    /**
     * Registering in the constructor means session changes are observed even before initialize
     * runs. initHandler is declared above, so it already exists when a callback posts to it.
     */
    init {
        accountManager.accessToken.addListener(createAccountListener())
    }

    private fun createAccountListener(): SessionManager.SessionListener {
        return object : SessionManager.SessionListener {
            /**
             * Only the unrecoverable state acts. Null, none and valid states are ignored.
             */
            override fun onStateChanged(newValue: SessionManager.SessionState?) {
                when (newValue) {
                    SessionManager.SessionState.SessionStateNone, null -> { /* do nothing */ }
                    is SessionManager.SessionState.SessionUnrecoverable -> initHandler.post { accountManager.user.signOut() }
                    is SessionManager.SessionState.SessionValid -> { /* do nothing */ }
                }
            }
        }
    }

    private fun createKitsListener(): KitsInitializer.KitsStateListener {
        return KitsInitializerListener()
    }

    /**
     * The same resolver instance goes to abTestManager and to AbTestLogger, so logging reflects
     * the resolver the app uses.
     */
    private fun setUpAbTesting() {
        val abTestResolver =
            AbTestResolverBuilder(baseConfig, 1).abTestResolver.also {
                abTestManager.setAbTestResolver(it)
            }
        AbTestLogger.attach(eventModule, abTestResolver)
    }

    /**
     * The dispatcher is started before TrackingInitializer receives it, and before initialize
     * passes it to any other logger.
     */
    private fun setUpTracking() {
        AppEventSenderProvider.initSender(eventModule)
        eventModule.dispatcher.start()
        TrackingInitializer.setup(baseConfig, eventModule.dispatcher)
    }

    /**
     * Attaches push handling with the given executor and the app's push icon, then runs PushSetup
     * with the notificationChannel read from PushKitInitializer.
     */
    private fun showStartScreen(pushActionExecutor: PushActionExecutor) {
        PushKitInitializer.run {
            attach(baseConfig, pushActionExecutor, PushIcon(R.drawable.push_icon))

            PushSetup.setup(accountManager, eventModule.dispatcher, notificationChannel)
        }
    }

    /**
     * Each call repeats every step, including starting another SdkInitializer and building another
     * KitsInitializer.
     */
    override fun initialize() {
        setUpTracking()
        StartupLogger.initialize(baseConfig, eventModule.dispatcher)
        setUpAbTesting()
        adsInitializationManager.initialize()
        adsRewardManager.initialize()
        BillingEventLogger.logEvents(eventModule.dispatcher, billingKit)
        AccountEventLogger.register(
            eventLogger = eventModule.dispatcher,
            accountManager = accountManager
        )
        LedgerEventLogger.attach(eventModule.dispatcher, ledgerManager)
        SdkInitializer(
            accountManager, baseConfig, billingModule, eventModule, userManager
        ).start()
        showStartScreen(AppServiceLocator.pitchReference)
        // The instance is not kept in a field. Its progress is visible only through the listener
        // added here.
        KitsInitializer(
            accountManager, billingKit, AppContainer.getSolleVikSynchroManager(), ledgerManager, mainHandler
        )
            .addListener(createKitsListener())
    }

    /**
     * Logs each state change and the final completion time under TAG and has no other effect on
     * startup.
     */
    private class KitsInitializerListener : KitsInitializer.KitsStateListener {

        override fun onStateChanged(kitsState: KitsInitializer.KitsState, elapsedTimeMillis: Long) {
            Logger2.info(TAG, "MwmCoreKitsInitializer // advancing initialization -->")
            Logger2.info(TAG, "MwmCoreKitsInitializer //\t\telapsed time ms: $elapsedTimeMillis")
            Logger2.info(TAG, "MwmCoreKitsInitializer //\t\t$kitsState")
        }

        override fun onRefreshCompleted(elapsedTimeMillis: Long) {
            Logger2.info(TAG, "MwmCoreKitsInitializer // now fully initialized -->")
            Logger2.info(TAG, "MwmCoreKitsInitializer //\t\tinitialization took ms: $elapsedTimeMillis")
        }
    }

    companion object {
        private const val TAG = "KitsInitializer"
    }
}
