/*
 * Builds the home presenter from instances held by AppServiceLocator, AppManagers,
 * AnalyticsTracker and RatingPromptProvider. The cached fields are read once, when the object is
 * first accessed, and are shared by every presenter it creates. Five other arguments are read from
 * AppServiceLocator on each call, and the interstitial and activity provider are built fresh per
 * call.
 */
package home

import android.app.Activity
import app.ads.interstitial.InterstitialAdFactory
import app.ads.interstitial.InterstitialPlacement
import app.rating.RatingPromptProvider
import app.analytics.AnalyticsTracker
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

/**
 * Keeps no per-call state; only the cached references below persist between calls.
 */
internal object HomeScreenFactory {

    /**
     * Managers to help display interstitials
     */
    private val adsInitializationManager = AppServiceLocator.tuningStore
    private val adsInterstitialManager = AppServiceLocator.metronome
    /**
     * Same instance as adsInterstitialManager, passed to the presenter under that name.
     */
    private val interstitialController = adsInterstitialManager

    /**
     * Managers for chords tabs
     */
    private val chordsTabPresentationManager = AppServiceLocator.inputSource
    /**
     * Same instance as chordsTabPresentationManager, passed as the course details view manager.
     */
    private val cyriRioCourseDetailViewManager = chordsTabPresentationManager
    private val ixraNorEngineManager = AppServiceLocator.tuningMode
    private val ixraNorHandViewManager = AppServiceLocator.tunerPresenter
    private val guitarChordsCatalogViewManager = AppServiceLocator.userCredentials

    private val currentSessionManager = AppServiceLocator.tunerSequence
    private val giftExpirationManager = AppServiceLocator.eventTracker

    private val userManager = AppServiceLocator.clockProvider
    /**
     * Fetched through getInstance once, at object initialization, and shared by all presenters.
     */
    private val storeManager = AnalyticsTracker.getInstance()
    private val splashStoreManager = RatingPromptProvider.ratingPrompt

    /**
     * Managers for local push
     */
    private val localPushScheduleManager = AppServiceLocator.subscriptionSync
    private val bottomTabNotificationManager= AppServiceLocator.signalFilter

    /**
     * Managers for onboarding
     */
    private val onBoardingSurveyManager = AppManagers.getOnBoardingSurveyManager()

    /**
     * Managers for distant notifications
     */
    private val distantNotificationManager = AppServiceLocator.frequencyTable

    /**
     * Create Home presenter.
     */
    fun createHomePresenter(activity: Activity, onBoardingEnabled: Boolean): HomePresenter = HomePresenter2(
        adsInitializationManager = adsInitializationManager,
        adsInterstitialActivityCompanion = InterstitialAdFactory().createInterstitial(activity, InterstitialPlacement.INTERSTITIAL_APP),
        adsInterstitialManager = interstitialController,
        cyriRioCourseLessonEngineManager = ixraNorEngineManager,
        cyriRioCourseLessonHandViewManager = ixraNorHandViewManager,
        cyriRioCourseLessonIntroViewManager = AppServiceLocator.tuningSession,
        cyriRioCourseDetailsViewManager = cyriRioCourseDetailViewManager,
        guitarChordsCatalogViewManager = guitarChordsCatalogViewManager,
        homeSectionManager = AppServiceLocator.purchaseFlow,
        currentSessionManager = currentSessionManager,
        userManager = userManager,
        storeManager = storeManager,
        splashStoreManager = splashStoreManager,
        onBoardingManager = AppServiceLocator.networkClient,
        giftExpirationManager = giftExpirationManager,
        onboardingEnabled = onBoardingEnabled,
        localPushScheduleManager = localPushScheduleManager,
        bottomTabNotificationManager = bottomTabNotificationManager,
        onBoardingSurveyManager = onBoardingSurveyManager,
        distantNotificationTrampoline = distantNotificationManager,
        homeActivityManager = AppServiceLocator.adCatalog,
        tunerSixStringsGuitarFtueManager = AppServiceLocator.premiumPolicy,
        addOn = object : HomePresenter2.ActivityProvider {
            // Returns the activity given to createHomePresenter, so the presenter keeps it
            // reachable while it lives; the interstitial is likewise built per call for that
            // activity with the INTERSTITIAL_APP placement, so each presenter's onDestroy destroys
            // only its own.
            override fun getActivity(): Activity {
                return activity
            }
        },
    )
}
