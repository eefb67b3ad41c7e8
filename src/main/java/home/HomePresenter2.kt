/*
 * Coordinates the home screen: lifecycle callbacks push CREATED, STARTED, RESUMED or IDLE into the
 * shared activity-status manager, and attachScreen registers listeners on the consent, section,
 * tuner-state and user managers, then runs one navigation pass. That pass picks at most one of a
 * distant-notification action, onboarding or a launch rating prompt, otherwise starts the tuner
 * and continues by consent status toward the banner and interstitial steps. attachScreen must
 * precede any method that reads the screen with !!, and detach removes those listeners and clears
 * it. The interstitial controller stays attached from onCreate to onDestroy, the close listener
 * from onStart to onStop.
 */
package home

import activityhost.DistantNotificationTrampoline
import addons.state.AddOnSource
import android.app.Activity
import app.ads.ConsentManager2
import app.ads.interstitial.PresenterView
import app.ads.interstitial.PresenterView.PresenterController
import app.ads.interstitial.TunerPresenter
import app.chords.course.CyriRioCourseDetailsViewManager
import app.ixranor.LessonEngineManager
import app.ixranor.hand.CyriRioCourseLessonHandViewManager
import app.onboarding2.OnBoardingManager
import app.onboarding3.OnBoardingSurveyManager
import app.rating.RatingPrompt
import app.analytics.AnalyticsTracker as StoreManager
import app.analytics.StoreMode
import app.tabnotification.BottomTabNotificationManager
import app.tuning.TuningStateMachineContract
import app.tuning.TuningStateMachineContract.TuningState as State
import app.view.ObservableState
import com.ralvalor.android.apps.guitartuner.home.HomeContentType
import guitar.chords.catalog.GuitarChordsCatalogViewManager
import home.HomeActivityManager.ActivityStatus
import home.section.HomeSection
import home.section.HomeSectionEvents
import home.section.HomeSectionManager
import premium.UserManager
import push.schedule.LocalPushScheduleManager
import session.tracking.CurrentSessionManager

internal class HomePresenter2(
    private val adsInitializationManager: ConsentManager2,
    private val adsInterstitialActivityCompanion: TunerPresenter,
    private val adsInterstitialManager: PresenterView,
    private val cyriRioCourseLessonEngineManager: LessonEngineManager,
    private val cyriRioCourseLessonHandViewManager: CyriRioCourseLessonHandViewManager,
    private val cyriRioCourseLessonIntroViewManager: ObservableState,
    private val cyriRioCourseDetailsViewManager: CyriRioCourseDetailsViewManager,
    private val guitarChordsCatalogViewManager: GuitarChordsCatalogViewManager,
    private val homeSectionManager: HomeSectionManager,
    private val currentSessionManager: CurrentSessionManager,
    private val userManager: UserManager,
    private val storeManager: StoreManager,
    private val splashStoreManager: RatingPrompt,
    private val onBoardingManager: OnBoardingManager,
    private val giftExpirationManager: AddOnSource,
    private val onboardingEnabled: Boolean,
    private val localPushScheduleManager: LocalPushScheduleManager,
    private val bottomTabNotificationManager: BottomTabNotificationManager,
    private val onBoardingSurveyManager: OnBoardingSurveyManager,
    private val distantNotificationTrampoline: DistantNotificationTrampoline,
    private val homeActivityManager: HomeActivityManager,
    private val tunerSixStringsGuitarFtueManager: TuningStateMachineContract,
    private val addOn: ActivityProvider,
) : HomePresenter {

    /**
     * Set by attachScreen and cleared by detach; helpers that dereference it with !! throw
     * NullPointerException when no screen is attached, while the listener bodies use ?. instead.
     */
    private var screen: HomeViewContract? = null

    /**
     * The listeners are built once so that detach and onDestroy remove the very instances that
     * were added; anonymous objects compare by identity, so a newly built object would not match.
     */
    private val adsInitListener = createAdsInitListener()
    private val interstitialListener = createInterstitialListener()
    /**
     * Listeners registered through the interstitial controller; the close listener notifies each
     * of them before restarting the interstitial manager.
     */
    private val interstitialListeners = mutableListOf<PresenterController.ControllerListener>()
    private val interstitialCloseListener = createInterstitialCloseListener()
    private val sectionListener = createSectionListener()
    private val surveyListener = createSurveyListener()
    private val tunerFtueListener = createTunerFtueListener()

    /**
     * Cleared only when updateNavigation reaches its end, so a pass that returns early (consent in
     * progress, onboarding, rating prompt, visible survey) leaves the next complete pass still
     * counted as the first, and that pass skips the interstitial step.
     */
    private var firstRun = true
    /**
     * Once a pending distant-notification action has been consumed, later passes never offer the
     * launch rating prompt for this presenter.
     */
    private var distantNotificationShown = false

    override fun onCreate(hasBeenRecreated: Boolean) {
        homeActivityManager.setStatus(ActivityStatus.CREATED)
        currentSessionManager.recordResumeTime()

        // Push notification scheduling
        if (hasBeenRecreated) {
            // Runs only for a recreated activity; a first creation schedules nothing here.
            localPushScheduleManager.scheduleAll()
        }
        adsInterstitialManager.attach(interstitialListener)
    }

    override fun openLocalPushNotification(activity: Activity) {
        storeManager.trackStorePrompt(activity, StoreMode.LOCAL_PUSH_NOTIFICATION)
    }

    override fun reloadHomeSection() {
        homeSectionManager.selectSection(homeSectionManager.getCurrentSection(), true)
    }

    override fun selectHomeContent(homeContentType: HomeContentType) {
        // Both this when and toHomeContentType are exhaustive, so a new enum value will not
        // compile until it is mapped in each direction.
        homeSectionManager.selectSection(
            selectedSection = when (homeContentType) {
                HomeContentType.LEARN -> HomeSection.LEARN
                HomeContentType.TUNER -> HomeSection.TUNER
                HomeContentType.CHROMATIC -> HomeSection.CHROMATIC
                HomeContentType.CHORDS -> HomeSection.CHORDS
                HomeContentType.METRONOME -> HomeSection.METRONOME
            },
        )

        // Opening LEARN marks the tab seen and hides the badge, so this path needs an attached
        // screen.
        if (homeContentType == HomeContentType.LEARN) {
            bottomTabNotificationManager.markGameTabSeen()
            screen!!.hideBadge()
        }
    }

    override fun attachScreen(screen: HomeViewContract) {
        this.screen = screen
        // Pending push handling runs before any listener is registered or the banner refreshed.
        screen.handlePendingPushNotification()

        adsInitializationManager.addListener(adsInitListener)

        homeSectionManager.addListener(sectionListener)
        tunerSixStringsGuitarFtueManager.addStateListener(tunerFtueListener)
        userManager.addListener(surveyListener)

        refreshBannerAndAds()

        refreshHomeContent()
        refreshHomeScreenState()

        giftExpirationManager.refresh()

        // Navigation runs after content, bottom bar and banner are set, since it may start
        // onboarding, a rating prompt or the tuner.
        updateNavigation()

        updateBottomTabNotification()
    }

    /**
     * Unwinds one layer per press, checked from lesson intro down to the selected chord, and
     * clears only the first match. With a lesson loaded and a chord selected, the first press
     * unloads the lesson and the second clears the chord. false means nothing was open, leaving
     * the back press to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (cyriRioCourseLessonIntroViewManager.state != null) {
            cyriRioCourseLessonIntroViewManager.state = null
            return true
        }
        if (cyriRioCourseLessonHandViewManager.visibility) {
            cyriRioCourseLessonHandViewManager.visibility = false
            return true
        }
        if (cyriRioCourseLessonEngineManager.currentLesson != null) {
            cyriRioCourseLessonEngineManager.unload()
            return true
        }
        if (cyriRioCourseDetailsViewManager.currentDetails != null) {
            cyriRioCourseDetailsViewManager.setCurrentDetails(null)
            return true
        }
        if (guitarChordsCatalogViewManager.selectedChord != null) {
            guitarChordsCatalogViewManager.selectedChord = null
            return true
        }
        return false
    }

    /**
     * The listeners added in attachScreen are removed in detach, not here.
     */
    override fun onDestroy() {
        adsInterstitialManager.detach(interstitialListener)
        adsInterstitialActivityCompanion.destroy()
        homeActivityManager.setStatus(ActivityStatus.IDLE)
    }

    override fun detach() {
        adsInitializationManager.removeListener(adsInitListener)
        homeSectionManager.removeListener(sectionListener)
        tunerSixStringsGuitarFtueManager.removeStateListener(tunerFtueListener)
        userManager.removeListener(surveyListener)
        screen = null
    }

    /**
     * Pause and stop both report CREATED, so a pause followed by a stop repeats the same value.
     */
    override fun onPause() {
        homeActivityManager.setStatus(ActivityStatus.CREATED)
    }

    override fun onResume() {
        homeActivityManager.setStatus(ActivityStatus.RESUMED)
        adsInterstitialManager.start()
    }

    override fun onStart() {
        homeActivityManager.setStatus(ActivityStatus.STARTED)
        adsInterstitialActivityCompanion.addListener(interstitialCloseListener)
    }

    override fun onStop() {
        adsInterstitialActivityCompanion.removeListener(interstitialCloseListener)
        homeActivityManager.setStatus(ActivityStatus.CREATED)
    }

    private fun updateBottomTabNotification() {
        if (!bottomTabNotificationManager.isGameTabSeen()) {
            screen!!.showBadge()
        } else {
            screen!!.hideBadge()
        }
    }

    /**
     * false while onboarding is pending; otherwise requires consent status INITIALIZED_5 and a
     * non-premium user. A non-premium user at INITIALIZING_MEDIATION_4 therefore gets false.
     */
    private fun isBannerAllowed(): Boolean {
        return if (isOnboardingPending()) {
            false
        } else {
            (adsInitializationManager.getStatus() == ConsentManager2.ConsentStatus.INITIALIZED_5) && !userManager.isPremium
        }
    }

    /**
     * Runs from attachScreen and again from the consent listener at statuses 2 and 5, so the steps
     * after the early returns can repeat. Order: consume a distant-notification action, else start
     * pending onboarding, else show the launch rating prompt if allowed; any of these ends the
     * pass before the tuner starts.
     */
    private fun updateNavigation() {
        if (distantNotificationTrampoline.consumePendingAction()) {
            distantNotificationShown = true
            return
        } else if (onBoardingManager.isOnBoardingPending) {
            // go to onboarding
            onBoardingManager.start(addOn.getActivity())
            return
        } else {
            // There's no pending distant notification
            if (!distantNotificationShown && !onBoardingManager.isStarted) {
                // The prompt is only tried when no distant action was consumed earlier and
                // onboarding has not started.
                val rewardPopupTrigger = RatingPrompt.Source.APP_LAUNCH
                if (splashStoreManager.shouldShowRating(rewardPopupTrigger)) {
                    return splashStoreManager.onSplashFinished(addOn.getActivity(), rewardPopupTrigger)
                }
            }
        }

        tunerSixStringsGuitarFtueManager.tryStartTuner()

        // Exhaustive over the consent statuses: 0, 1, 3 and 4 end the pass, while 5 refreshes the
        // banner and onboarding screen before continuing.
        when (adsInitializationManager.getStatus()) {
            ConsentManager2.ConsentStatus.IDLE_0,
            ConsentManager2.ConsentStatus.INITIALIZING_GDPR_1,
            ConsentManager2.ConsentStatus.INITIALIZING_GDPR_DISPLAYING_3,
            ConsentManager2.ConsentStatus.INITIALIZING_MEDIATION_4,
            -> {
                // Ads initialization still in progress: stop the navigation here
                return
            }

            ConsentManager2.ConsentStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 -> {
                adsInterstitialActivityCompanion.isPaused()
            }

            ConsentManager2.ConsentStatus.INITIALIZED_5 -> {
                refreshBannerAndAds()
            }
        }

        // A pending survey already on screen ends the pass before firstRun is cleared.
        if (onBoardingSurveyManager.isPending() && screen!!.isSurveyVisible()) {
            return
        }

        // The interstitial step needs an earlier complete pass, an Idle tuner state and no loaded
        // lesson.
        if (
            !firstRun &&
            tunerSixStringsGuitarFtueManager.state == State.Idle &&
            cyriRioCourseLessonEngineManager.currentLesson == null
        ) {
            adsInterstitialActivityCompanion.isRunning()
        }
        firstRun = false
    }

    /**
     * Banner first, then the onboarding screen if pending; both read the screen with !!.
     */
    private fun refreshBannerAndAds() {
        showBannerAd()
        showOnboardingIfNeeded()
    }

    private fun showOnboardingIfNeeded() {
        if (isOnboardingPending()) {
            screen!!.showOnboarding()
        }
    }

    /**
     * The placement is set only when the banner is allowed and always before it is made visible;
     * otherwise the banner is hidden.
     */
    private fun showBannerAd() {
        val screen = this.screen!!
        val shouldDisplayBanner = isBannerAllowed()
        if (shouldDisplayBanner) {
            screen.setBannerMetaPlacement("banner")
        }
        screen.setBannerVisible(shouldDisplayBanner)
    }

    private fun refreshHomeScreenState() {
        val homeScreen = screen ?: throw IllegalStateException("No screen attached")

        homeScreen.setBottomNavigationVisible(isTunerFtueActive())
    }

    private fun refreshHomeContent() {
        val homeScreen = screen ?: throw IllegalStateException("No screen attached")

        homeScreen.navigateToContent(toHomeContentType(homeSectionManager.getCurrentSection()))
    }

    /**
     * Idle gives true, while Completed and every Tuning state give false, which makes bottom
     * navigation visible only in Idle.
     */
    private fun isTunerFtueActive(): Boolean {
        return when (tunerSixStringsGuitarFtueManager.state) {
            State.Idle -> true
            State.Completed -> false
            is State.Tuning -> false
        }
    }

    private fun toHomeContentType(homeSection: HomeSection): HomeContentType {
        return when (homeSection) {
            HomeSection.LEARN -> HomeContentType.LEARN
            HomeSection.TUNER -> HomeContentType.TUNER
            HomeSection.CHROMATIC -> HomeContentType.CHROMATIC
            HomeSection.CHORDS -> HomeContentType.CHORDS
            HomeSection.METRONOME -> HomeContentType.METRONOME
        }
    }

    /**
     * Consent changes can only show the banner, never hide it; navigation reruns at statuses 2 and
     * 5, and the other statuses do nothing.
     */
    private fun createAdsInitListener() = object : ConsentManager2.ConsentListener {
        override fun onConsentChanged() {
            if (isBannerAllowed()) {
                screen?.setBannerMetaPlacement("banner")
                screen?.setBannerVisible(true)
            }
            when (adsInitializationManager.getStatus()) {
                ConsentManager2.ConsentStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2,
                ConsentManager2.ConsentStatus.INITIALIZED_5,
                -> {
                    updateNavigation()
                }

                ConsentManager2.ConsentStatus.IDLE_0,
                ConsentManager2.ConsentStatus.INITIALIZING_GDPR_1,
                ConsentManager2.ConsentStatus.INITIALIZING_GDPR_DISPLAYING_3,
                ConsentManager2.ConsentStatus.INITIALIZING_MEDIATION_4,
                -> {
                    /* Noop */
                }
            }
        }
    }

    /**
     * Forwards each close update to every controller listener, then restarts the interstitial
     * manager.
     */
    private fun createInterstitialCloseListener() = object : TunerPresenter.PresenterListener {
        override fun onUpdate() {
            interstitialListeners.forEach { it.onEvent() }
            adsInterstitialManager.start()
        }
    }


    /**
     * Controller attached to the interstitial manager in onCreate; readiness comes from the
     * interstitial, and a repeated listener is stored once.
     */
    private fun createInterstitialListener() = object : PresenterController {
        override fun isReady(): Boolean {
            return adsInterstitialActivityCompanion.isRunning()
        }

        override fun addListener(listener: PresenterController.ControllerListener) {
            if (listener in interstitialListeners) {
                return
            }
            interstitialListeners += listener
        }

        override fun removeListener(listener: PresenterController.ControllerListener) {
            interstitialListeners -= listener
        }

        override fun reset() {
            adsInterstitialActivityCompanion.isEnabled()
        }
    }

    private fun createSectionListener() = object : HomeSectionManager.HomeSectionListener {
        override fun onChanged() {
            // Content is refreshed before the shown section is reported, and both read the section
            // current at that moment.
            refreshHomeContent()
            HomeSectionEvents.onSectionShown(homeSectionManager.getCurrentSection())
        }
    }

    private fun createTunerFtueListener() = object : TuningStateMachineContract.StateListener {
        override fun onChanged() {
            refreshHomeScreenState()
        }
    }

    /**
     * On any user change with onboarding enabled and a non-premium user, the banner is shown if
     * isBannerAllowed agrees and otherwise left as is; with onboarding disabled or a premium user
     * it is hidden.
     */
    private fun createSurveyListener() = object : UserManager.UserListener {
        override fun onChanged() {
            if (onboardingEnabled && !userManager.isPremium) {
                if (isBannerAllowed()) {
                    screen?.setBannerMetaPlacement("banner")
                    screen?.setBannerVisible(true)
                }
            } else {
                // Hide the banner
                screen?.setBannerVisible(false)
            }
        }
    }

    private fun isOnboardingPending(): Boolean {
        // Pending only while onboarding is enabled and incomplete.
        return if (onboardingEnabled) {
            !onBoardingManager.isOnBoardingCompleted
        } else {
            false
        }
    }

    /**
     * Supplies the activity needed to start onboarding and the rating prompt.
     */
    interface ActivityProvider {
        fun getActivity(): Activity
    }
}
