/*
 * Sets up app-wide services at startup. It first tags Crashlytics and Firebase Analytics with the
 * installation id, then registers the foreground provider with the application. Next it calls
 * initialize on each injected manager in a fixed order and adds the billing module's components to
 * the shared registry. It ends by setting up the rating holders with the application.
 */
package app.tuner.session

import app.ads.host.RatingManagerHolder
import app.ads.interstitial.PresenterView
import app.chords.CyriRioCourseManager
import app.config2.AppConfig
import app.foreground.ForegroundStateProvider
import app.rating.RatingPromptProvider
import app.startup2.NotificationPermissionManager
import app.components.ComponentsRegistry
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.sdk.billingkit.BillingModule
import lessons.progress.CyriRioCourseResultManager
import premium.UserWasPremiumOnceStatus
import session.tracking.CurrentSessionManager
import session.tracking.FirstSessionState as FirstSessionManager
import session.tracking.SessionManager

class AppInitializer(
    private val adsInterstitialManager: PresenterView,
    private val applicationForegroundManager: ForegroundStateProvider,
    private val baseConfig: AppConfig,
    private val billingModule: BillingModule,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseResultManager: CyriRioCourseResultManager,
    private val currentSessionManager: CurrentSessionManager,
    private val firstSessionManager: FirstSessionManager,
    private val notificationPermissionManager: NotificationPermissionManager,
    private val sessionManager: SessionManager,
    private val userWasPremiumOnceManager: UserWasPremiumOnceStatus,
) : AppInitializable {

    /**
     * Both services get the same installation id, so crash reports and analytics events from one
     * install can be matched to each other.
     */
    private fun initUserIdentity() {
        FirebaseCrashlytics.getInstance().setUserId(baseConfig.installationId)
        FirebaseAnalytics.getInstance(baseConfig.application).setUserId(baseConfig.installationId)
    }

    /**
     * Identity is set before any other step, so anything reported by the later initializers
     * already carries the user id; the application argument goes to the foreground provider and
     * the rating helpers, while Analytics uses the one from the config.
     */
    override fun initialize(application: TunerApplication) {
        initUserIdentity()
        applicationForegroundManager.register(application)
        adsInterstitialManager.initialize()
        firstSessionManager.initialize()
        cyriRioCourseManager.initialize()
        cyriRioCourseResultManager.initialize()
        currentSessionManager.initialize()
        notificationPermissionManager.initialize()
        sessionManager.initialize()
        userWasPremiumOnceManager.initialize()
        // The billing module's components go into the process-wide singleton registry, not into
        // this class.
        ComponentsRegistry.instance.register(billingModule.components)
        RatingManagerHolder.initialize(application)
        RatingPromptProvider.init(application)
    }
}
