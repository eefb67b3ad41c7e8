/*
 * Builds the app's shared services on first use and hands them out through static getters on a
 * single process-wide instance. TunerApplication passes itself to initialize, which creates that
 * instance, starts KitsHolder and sets up the PermissionHelper. Every getter then reads a private
 * lazy property of that instance. Many properties take others as constructor arguments, so the
 * first read of one service can build a chain of others. Some services reuse the same object: one
 * ObservableString-free AppConfig and one TunerDevice each back several getters, and
 * instrumentCatalog, clockProvider and upgradeHandler go into many constructors.
 */
package com.ralvalor.android.apps.guitartuner.app

import resources.StringManager as AbTestHelper
import resources.ContextStringProvider
import app.chords.reward.RewardUnlockedAldaTraLevelManager as AdsBanner
import app.reward.chords.RewardUnlockChordsStoreContract as AnalyticsHub
import app.reward.chords.RewardUnlockChordsStoreFactory
import android.content.Context
import session.tracking.SessionDependencies as AppConfig
import session.tracking.FirstSessionState as NoteDisplay
import session.tracking.SessionManager as RemoteSettings
import session.tracking.CurrentSessionManager as TunerSequence
import app.abtest.AbTestAware as AudioRecorder
import app.abtest.ChordsAbTestConfig
import app.lifecycle.AppLifecycleInfoManager as AudioSettings
import app.lifecycle.TunerFactory
import app.handler.PosterFactory as BillingBridge
import app.handler.BackgroundPosterFactory
import home.HomeActivityManager as Catalog
import home.ActivityStatusHolder
import com.ralvalor.android.apps.guitartuner.gift.GiftManager
import com.ralvalor.android.apps.guitartuner.gift.GiftManagerImpl
import app.time.TimeManagerFactory
import app.timer.HandlerTicker
import app.tuner.state.SelectTunerConfigManager as EventBus
import app.tuner.state.TunerStateFactory
import activityhost.DistantNotificationTrampoline as FrequencyTable
import activityhost.DistantNotificationTrampolineFactory as ModuleProvider
import app.observable.AldaTraCurrentStateManager as GainControl
import app.observable.ObservableString
import app.chords.course.CyriRioCourseDetailsViewManager as InputSource
import app.chords.course.CourseDetailsViewManager
import app.rewardedvideo.AdsRewardManager as InstrumentCatalog
import app.rewardedvideo.RewardedVideoManager
import app.startup.KitsHolder
import audio.filter.CyriRioManager as LevelMeter
import app.chords.popup.AldaTraLevelListPopUpManager as LicenseStore
import app.chords.popup.RewardPopupManager
import app.ads.control.ServiceLocator as GameServiceLocator
import app.loading.LoadingManager
import app.loading.StartupLoadingManager
import app.ads.interstitial.PresenterView as Metronome
import app.ads.interstitial.DefaultAdsInitializer
import app.onboarding2.OnBoardingManager as NetworkClient
import app.onboarding2.OnBoardingFlow
import app.di.AppContainer
import app.foreground.ForegroundStateProvider as NoteGenerator
import app.foreground.ForegroundManager
import app.notification.NotificationChannelManager as OfflineCache
import app.notification.NotificationChannelFactory
import permission.PermissionHelper
import ads.manager.AdsDebugManager as PitchDetector
import ads.manager.AdsDebugManagerImpl
import advertising.GaidProvider
import app.push.PushActionExecutor as PitchReference
import app.tuning.TuningStateMachineContract as PremiumPolicy
import app.tuning.TuningStateMachine
import analytics2.AppEventSenderProvider
import home.section.HomeSectionManager as PurchaseFlow
import home.section.HomeSectionManagerImpl
import app.ledger.CustomerSupportManager as RecordingBuffer
import app.ledger.LedgerSummaryProviderImpl
import developer.mode.DeveloperModeManager as SampleBuffer
import developer.mode.DeveloperModeManagerFactory
import app.chords.games.AldaTraManager as ServiceLogger
import app.toast.MessageSink as SessionMonitor
import app.toast.ToastMessageSink
import addons.state.AddOnSource as EventTracker
import addons.state.AddOnStateHolder
import app.tabnotification.BottomTabNotificationManager as SignalFilter
import app.tabnotification.TabNotificationRepositoryFactory
import displaycount.DisplayCountManager as StoreClient
import storeclient.StoreClientModule
import lessons.progress.CyriRioCourseResultManager as StringTuning
import lessons.progress.LessonProgressStoreFactory
import push.schedule.LocalPushScheduleManager as SubscriptionSync
import push.schedule.LocalPushScheduleFactory
import premium.UserManager as ClockProvider
import premium.PremiumStatusManager
import premium.UserWasPremiumOnceStatus as HapticFeedback
import premium.UserWasPremiumOnceManagerFactory
import tuning.popup.RewardPopUpController as ThemeManager
import tuning.popup.RewardPopUpViewModel
import tuning.RewardUnlockedTuningManager
import tuning.TuningStoreFactory
import app.localnotification.LocalPushNotifier as TrackingSession
import app.localnotification.LocalPushNotificationSenderFactory
import app.timer.CyriRioTimeManager as TunerColorScheme
import app.timer.ElapsedTimer
import app.tuner.data.AldaTraModule as TunerDevice
import app.tuner.data.SettingsStore as WaveformEditor
import chords.detection.course.LessonViewManager as TunerLayout
import chords.detection.course.CyriRioCourseLessonStateManager
import app.ixranor.hand.CyriRioCourseLessonHandViewManager as TunerPresenter
import app.ixranor.hand.CyriRioCourseLessonHandViewManagerImpl
import app.chords.CyriRioCourseManager as TunerView
import app.chords.CourseCatalog
import app.configuration.ConfigurationManager as TunerWidget
import app.configuration.ConfigurationManagerFactory
import app.norrira.ChordsLockedKeyPopUpViewManager as TuningAssistant
import app.norrira.ChordsLockedKeyPopUpViewManagerImpl
import app.ixranor.LessonEngineManager as TuningMode
import app.ixranor.LessonController
import ads.CyriRioCourseAdsInterstitialManager
import ads.interstitial.AdsInterstitialController
import audio2.AudioPlayerManager
import audio.filter.AudioFilterController
import app.view.ObservableState as TuningSession
import app.view.ObservableStateFactory
import app.ads.ConsentManager2 as TuningStore
import app.ads.ConsentManagerFactory
import app.startup2.NotificationPermissionManager as TunerPreferences
import clock.TimeManager as TutorialController
import clock.SystemClock2
import app.mainthread.ThreadMainPost as UpgradeHandler
import app.mainthread.MainThreadExecutorFactory
import guitar.chords.catalog.GuitarChordsCatalogViewManager as UserCredentials
import guitar.chords.catalog.ChordsCatalogSelectionManager

/**
 * Holds the application's lazily created services. [initialize] must be called once
 * before any of the companion getters is used.
 */
class AppServiceLocator private constructor(
    private val application: TunerApplication,
) {

    /**
     * Each member delegates to the single instance, so the locator is used as a static facade and
     * callers never hold the AppServiceLocator itself.
     */
    companion object {

        /**
         * Stays null until initialize runs. Every getter dereferences it with !!, so a read before
         * initialize throws NullPointerException instead of returning a half-built service.
         */
        private var instance: AppServiceLocator? = null

        /**
         * Only the first call has any effect. A later call with a different application returns
         * early and keeps the first one.
         */
        fun initialize(application: TunerApplication) {
            // This early return makes repeated calls harmless: KitsHolder.init and the
            // PermissionHelper setup run only on the first call.
            if (instance != null) return
            // Building the locator also builds moduleProvider at once, because it is the only
            // property not declared by lazy. It is therefore created before KitsHolder.init runs.
            instance = AppServiceLocator(application = application)
            // Must come after instance is set and before any KitsHolder getter is used.
            // recordingBuffer, loadingManager and clockProvider read KitsHolder only when they are
            // first created, which can happen only after this line.
            KitsHolder.init(application)
            // Relies on instance already being assigned above. Reading permissionHelper here
            // creates it now, so it is set up with the application before any caller can reach it.
            resolvePermissionHelper().initialize(application)
        }

        /**
         * Fails with NullPointerException if called before instance is assigned. That is why
         * initialize assigns instance first.
         */
        private fun resolvePermissionHelper(): PermissionHelper {
            return instance!!.permissionHelper
        }

        /**
         * Throws if the application's applicationContext is null, rather than handing callers a
         * null Context.
         */
        val applicationContext: Context get() {
            return instance!!.application.applicationContext!!
        }

        // Names some callers use for the context.
        fun getContext(): Context = applicationContext
        fun provideContext(): Context = applicationContext

        /**
         * Like every getter below, this reads the lazy property of the single instance. The first
         * read builds the service and its dependencies, and later reads return the same object.
         */
        val audioRecorder: AudioRecorder get() {
            return instance!!.audioRecorder
        }

        val pitchDetector: PitchDetector get() {
            return instance!!.pitchDetector
        }

        val tuningStore: TuningStore get() {
            return instance!!.tuningStore
        }

        val metronome: Metronome get() {
            return instance!!.metronome
        }

        val courseInterstitialController: AdsInterstitialController get() {
            return instance!!.courseInterstitialController
        }

        val instrumentCatalog: InstrumentCatalog get() {
            return instance!!.instrumentCatalog
        }

        val noteGenerator: NoteGenerator get() {
            return instance!!.noteGenerator
        }

        val audioSettings: AudioSettings get() {
            return instance!!.audioSettings
        }

        val signalFilter: SignalFilter get() {
            return instance!!.signalFilter
        }

        val themeManager: ThemeManager get() {
            return instance!!.themeManager
        }

        val unlockedTuningStore: RewardUnlockedTuningManager get() {
            return instance!!.unlockedTuningStore
        }

        val levelMeter: LevelMeter get() {
            return instance!!.levelMeter
        }

        val inputSource: InputSource get() {
            return instance!!.inputSource
        }

        val tunerView: TunerView get() {
            return instance!!.tunerView
        }

        val tuningMode: TuningMode get() {
            return instance!!.tuningMode
        }

        val tunerPresenter: TunerPresenter get() {
            return instance!!.tunerPresenter
        }

        val tuningSession: TuningSession get() {
            return instance!!.tuningSession
        }

        val tunerLayout: TunerLayout get() {
            return instance!!.tunerLayout
        }

        val stringTuning: StringTuning get() {
            return instance!!.stringTuning
        }

        val tunerColorScheme: TunerColorScheme get() {
            return instance!!.tunerColorScheme
        }

        val tuningAssistant: TuningAssistant get() {
            return instance!!.tuningAssistant
        }

        val tunerWidget: TunerWidget get() {
            return instance!!.tunerWidget
        }

        val tunerSequence: TunerSequence get() {
            return instance!!.tunerSequence
        }

        val recordingBuffer: RecordingBuffer get() {
            return instance!!.recordingBuffer
        }

        val sampleBuffer: SampleBuffer get() {
            return instance!!.sampleBuffer
        }

        val frequencyTable: FrequencyTable get() {
            return instance!!.frequencyTable
        }

        val pitchReference: PitchReference get() {
            return instance!!.pitchReference
        }

        val noteDisplay: NoteDisplay get() {
            return instance!!.noteDisplay
        }

        val gainControl: GainControl get() {
            return instance!!.gainControl
        }

        val waveformEditor: WaveformEditor get() {
            return instance!!.waveformEditor
        }

        val licenseStore: LicenseStore get() {
            return instance!!.licenseStore
        }

        val serviceLogger: ServiceLogger get() {
            return instance!!.serviceLogger
        }

        val eventTracker: EventTracker get() {
            return instance!!.eventTracker
        }

        val giftManager: GiftManager get() {
            return instance!!.giftManager
        }

        val userCredentials: UserCredentials get() {
            return instance!!.userCredentials
        }

        val adCatalog: Catalog get() {
            return instance!!.adCatalog
        }

        val purchaseFlow: PurchaseFlow get() {
            return instance!!.purchaseFlow
        }

        val loadingManager: LoadingManager get() {
            return instance!!.loadingManager
        }

        val trackingSession: TrackingSession get() {
            return instance!!.trackingSession
        }

        val subscriptionSync: SubscriptionSync get() {
            return instance!!.subscriptionSync
        }

        val offlineCache: OfflineCache get() {
            return instance!!.offlineCache
        }

        val networkClient: NetworkClient get() {
            return instance!!.networkClient
        }

        val analyticsHub: AnalyticsHub get() {
            return instance!!.analyticsHub
        }

        val adsBanner: AdsBanner get() {
            return instance!!.adsBanner
        }

        val eventBus: EventBus get() {
            return instance!!.eventBus
        }

        val remoteSettings: RemoteSettings get() {
            return instance!!.remoteSettings
        }

        val storeClient: StoreClient get() {
            return instance!!.storeClient
        }

        val abTestHelper: AbTestHelper get() {
            return instance!!.abTestHelper
        }

        val tutorialController: TutorialController get() {
            return instance!!.tutorialController
        }

        val upgradeHandler: UpgradeHandler get() {
            return instance!!.upgradeHandler
        }

        val billingBridge: BillingBridge get() {
            return instance!!.billingBridge
        }

        val sessionMonitor: SessionMonitor get() {
            return instance!!.sessionMonitor
        }

        val premiumPolicy: PremiumPolicy get() {
            return instance!!.premiumPolicy
        }

        val clockProvider: ClockProvider get() {
            return instance!!.clockProvider
        }

        val hapticFeedback: HapticFeedback get() {
            return instance!!.hapticFeedback
        }

        val tunerPreferences: TunerPreferences get() {
            return instance!!.tunerPreferences
        }
    }

    /**
     * Eager, unlike all the other properties. It is built with the application while the locator
     * itself is being constructed, and frequencyTable and pitchReference both come from it.
     */
    private val moduleProvider: ModuleProvider = ModuleProvider(application)

    /**
     * Backs eventTracker, which returns this same object, so clockProvider and any caller of
     * eventTracker share one AddOnStateHolder.
     */
    private val sessionStore: AddOnStateHolder by lazy {
        // The anonymous TimeProvider calls tutorialController.currentTime() on every getTimeMillis
        // call. The SystemClock2 behind tutorialController is therefore created only when the time
        // is first asked for, not when the holder is built.
        AddOnStateHolder(object : AddOnStateHolder.TimeProvider { override fun getTimeMillis() = tutorialController.currentTime() })
    }

    /**
     * One AppConfig is shared by tunerSequence, noteDisplay and remoteSettings, which are its
     * sessionTimeManager, firstSessionManager and sessionManager. All three come from the same
     * object.
     */
    private val appConfig: AppConfig by lazy {
        AppConfig()
    }
    /**
     * One TunerDevice supplies both waveformEditor (its highScoreStore) and serviceLogger (its
     * presenter).
     */
    private val tunerDevice: TunerDevice by lazy {
        TunerDevice()
    }
    /**
     * The AudioRecorder getter returns a ChordsAbTestConfig built with no arguments.
     */
    private val audioRecorder: AudioRecorder by lazy {
        ChordsAbTestConfig()
    }
    /**
     * Reading pitchDetector for the first time also creates upgradeHandler if nothing has read it
     * yet.
     */
    private val pitchDetector: PitchDetector by lazy {
        AdsDebugManagerImpl(application, GaidProvider(), upgradeHandler)
    }
    private val tuningStore: TuningStore by lazy {
        ConsentManagerFactory().create()
    }
    /**
     * Shares tuningStore and clockProvider with instrumentCatalog, so both see the same consent
     * and premium objects. It is also the only argument of courseInterstitialController.
     */
    private val metronome: Metronome by lazy {
        DefaultAdsInitializer(tuningStore, clockProvider)
    }
    /**
     * The same RewardedVideoManager goes into themeManager, tuningAssistant and licenseStore.
     */
    private val instrumentCatalog: InstrumentCatalog by lazy {
        RewardedVideoManager(tuningStore, clockProvider)
    }
    /**
     * Gets its own TimeManagerFactory product. tunerColorScheme creates a separate one with the
     * same factory.
     */
    private val noteGenerator: NoteGenerator by lazy {
        ForegroundManager(TimeManagerFactory().create())
    }
    private val audioSettings: AudioSettings by lazy {
        TunerFactory().create()
    }
    private val signalFilter: SignalFilter by lazy {
        TabNotificationRepositoryFactory().createRepository()
    }
    // The tunings unlocked by a rewarded video: the reward writes here and the catalog reads here.
    private val unlockedTuningStore: RewardUnlockedTuningManager by lazy {
        // The same store object is passed to themeManager, so what one writes the other reads.
        TuningStoreFactory().createStore()
    }
    private val themeManager: ThemeManager by lazy {
        // Besides locator-owned services, this pulls three values from AppManagers and the event
        // sender from AppEventSenderProvider when it is first created. Those sources must be ready
        // by the time themeManager is first read.
        RewardPopUpViewModel(instrumentCatalog, AppEventSenderProvider.appEventSender, AppManagers.getPremiumFeatureManager(), unlockedTuningStore, AppManagers.getSelectCurrentInstrumentManager())
    }
    private val levelMeter: LevelMeter by lazy {
        // This is the AudioFilterController the levelMeter getter returns. tuningMode builds a
        // second, separate one from the same two arguments.
        AudioFilterController(AppManagers.getAudioEngine(), upgradeHandler)
    }
    private val inputSource: InputSource by lazy {
        CourseDetailsViewManager(AppEventSenderProvider.appEventSender)
    }
    private val tunerView: TunerView by lazy {
        // Gets a poster from billingBridge labelled "chords_detection_course". billingBridge is a
        // BackgroundPosterFactory, and this call creates it if it does not yet exist.
        CourseCatalog(abTestHelper, upgradeHandler, billingBridge.createPoster("chords_detection_course"))
    }
    /** The course's one interstitial controller, bound by the activity that shows lessons (home). */
    private val courseInterstitialController: AdsInterstitialController by lazy {
        AdsInterstitialController(metronome)
    }
    /**
     * Creating this builds a large part of the graph: tunerView, stringTuning, tunerColorScheme,
     * sampleBuffer, adCatalog, courseInterstitialController (and through it metronome), plus new
     * AudioPlayerManager and AudioFilterController objects that only this controller holds.
     */
    private val tuningMode: TuningMode by lazy {
        LessonController(
            AppEventSenderProvider.appEventSender,
            AppManagers.getAudioEngine(),
            AudioPlayerManager(application),
            CyriRioCourseAdsInterstitialManager(courseInterstitialController),
            tunerView,
            stringTuning,
            AudioFilterController(AppManagers.getAudioEngine(), upgradeHandler),
            tunerColorScheme,
            sampleBuffer,
            adCatalog,
            AppManagers.getTunerAudioEngine(),
            upgradeHandler,
        )
    }
    /**
     * Built with no arguments, so it depends on nothing else in the locator.
     */
    private val tunerPresenter: TunerPresenter by lazy {
        CyriRioCourseLessonHandViewManagerImpl()
    }
    private val tuningSession: TuningSession by lazy {
        ObservableStateFactory().create()
    }
    private val tunerLayout: TunerLayout by lazy {
        // Wraps tuningMode, so the first read of tunerLayout also creates the whole
        // LessonController chain.
        CyriRioCourseLessonStateManager(tuningMode)
    }
    private val stringTuning: StringTuning by lazy {
        LessonProgressStoreFactory().createStore()
    }
    private val tunerColorScheme: TunerColorScheme by lazy {
        // The ticker posts through upgradeHandler, the same main-thread executor used by
        // pitchDetector, levelMeter, tunerView and tuningMode.
        ElapsedTimer(HandlerTicker(mainThreadPoster = upgradeHandler), TimeManagerFactory().create())
    }
    private val tuningAssistant: TuningAssistant by lazy {
        // Shares instrumentCatalog and analyticsHub with the rest of the locator, and reads two
        // more managers from AppManagers on first creation.
        ChordsLockedKeyPopUpViewManagerImpl(instrumentCatalog, AppEventSenderProvider.appEventSender, AppManagers.getPremiumFeatureManager(), analyticsHub, AppManagers.getGuitarChordsCatalogSelectedManager())
    }
    private val tunerWidget: TunerWidget by lazy {
        ConfigurationManagerFactory().createManager()
    }
    private val tunerSequence: TunerSequence by lazy {
        // Returns the existing sessionTimeManager of appConfig and creates no new object.
        appConfig.sessionTimeManager
    }
    private val recordingBuffer: RecordingBuffer by lazy {
        // Every argument comes from KitsHolder, so this is valid only after initialize has called
        // KitsHolder.init.
        LedgerSummaryProviderImpl(KitsHolder.getAccountManager(), KitsHolder.getPreferences().eventLogger, KitsHolder.getLedgerManager())
    }
    private val sampleBuffer: SampleBuffer by lazy {
        DeveloperModeManagerFactory().create()
    }
    private val frequencyTable: FrequencyTable by lazy {
        // Both this and pitchReference come from the one moduleProvider built eagerly with the
        // locator.
        moduleProvider.getTrampoline()
    }
    private val pitchReference: PitchReference by lazy {
        moduleProvider.getPushHandler()
    }
    private val noteDisplay: NoteDisplay by lazy {
        // Same AppConfig as tunerSequence and remoteSettings.
        appConfig.firstSessionManager
    }
    private val gainControl: GainControl by lazy {
        ObservableString()
    }
    private val waveformEditor: WaveformEditor by lazy {
        // Same TunerDevice as serviceLogger.
        tunerDevice.highScoreStore
    }
    private val licenseStore: LicenseStore by lazy {
        // Pulls serviceLogger, adsBanner and clockProvider from the locator and a session runner
        // from GameServiceLocator, creating them in that order of argument evaluation if needed.
        RewardPopupManager(instrumentCatalog, AppEventSenderProvider.appEventSender, GameServiceLocator.getSessionRunner(), serviceLogger, adsBanner, clockProvider)
    }
    private val serviceLogger: ServiceLogger by lazy {
        // The presenter of the shared tunerDevice, also passed into licenseStore.
        tunerDevice.presenter
    }
    private val eventTracker: EventTracker by lazy {
        // Returns sessionStore itself, so eventTracker and the holder given to clockProvider are
        // one object.
        sessionStore
    }
    private val giftManager: GiftManager by lazy {
        GiftManagerImpl(application)
    }
    private val userCredentials: UserCredentials by lazy {
        ChordsCatalogSelectionManager()
    }
    private val adCatalog: Catalog by lazy {
        ActivityStatusHolder()
    }
    private val purchaseFlow: PurchaseFlow by lazy {
        HomeSectionManagerImpl()
    }
    private val loadingManager: LoadingManager by lazy {
        // Reads the billing module's components from KitsHolder at first creation. That requires
        // KitsHolder.init to have run.
        StartupLoadingManager(application, KitsHolder.getBillingModule().components)
    }
    private val trackingSession: TrackingSession by lazy {
        LocalPushNotificationSenderFactory().create()
    }
    private val subscriptionSync: SubscriptionSync by lazy {
        LocalPushScheduleFactory().createManager()
    }
    private val offlineCache: OfflineCache by lazy {
        NotificationChannelFactory().createChannelProvider()
    }
    private val networkClient: NetworkClient by lazy {
        // Draws three collaborators from AppContainer, so AppContainer must be ready when
        // networkClient is first read. premiumPolicy reads it as well.
        OnBoardingFlow(AppEventSenderProvider.appEventSender, AppContainer.getOnBoardingManager(), AppContainer.getActivityNavigator(), AppContainer.getAdLookup())
    }
    private val analyticsHub: AnalyticsHub by lazy {
        RewardUnlockChordsStoreFactory().create()
    }
    private val adsBanner: AdsBanner by lazy {
        // Stores its data in a shared-preferences file named "reward_unlocked_levels", opened with
        // MODE_PRIVATE so only this app can read it.
        AdsBanner(application.getSharedPreferences("reward_unlocked_levels", Context.MODE_PRIVATE))
    }
    private val eventBus: EventBus by lazy {
        TunerStateFactory().create()
    }
    private val remoteSettings: RemoteSettings by lazy {
        // Third value taken from the shared appConfig.
        appConfig.sessionManager
    }
    private val storeClient: StoreClient by lazy {
        StoreClientModule().create()
    }
    private val abTestHelper: AbTestHelper by lazy {
        // Built from the application, so the strings it provides come from the application's
        // context.
        ContextStringProvider(application)
    }
    private val tutorialController: TutorialController by lazy {
        SystemClock2()
    }
    private val upgradeHandler: UpgradeHandler by lazy {
        // Shared main-thread executor. Many services take it, and the first of them to be created
        // also creates it.
        MainThreadExecutorFactory().create()
    }
    private val billingBridge: BillingBridge by lazy {
        // Only the factory is kept. Each createPoster call, such as the one in tunerView, makes
        // its own poster.
        BackgroundPosterFactory()
    }
    private val sessionMonitor: SessionMonitor by lazy {
        ToastMessageSink(application)
    }
    private val permissionHelper: PermissionHelper by lazy {
        // Private, with no getter. It is reached only through resolvePermissionHelper during
        // initialize.
        PermissionHelper()
    }
    private val premiumPolicy: PremiumPolicy by lazy {
        // Creating this also creates purchaseFlow and networkClient if needed, and with
        // networkClient comes its AppContainer lookups.
        TuningStateMachine(AppEventSenderProvider.appEventSender, purchaseFlow, networkClient, AppManagers.getSelectCurrentInstrumentManager())
    }
    private val clockProvider: ClockProvider by lazy {
        // Combines KitsHolder's account and ledger managers with giftManager, eventTracker and
        // signalFilter. Reading clockProvider therefore creates those three services and requires
        // KitsHolder.init to have run.
        PremiumStatusManager(KitsHolder.getAccountManager(), giftManager, eventTracker, KitsHolder.getLedgerManager(), signalFilter)
    }
    private val hapticFeedback: HapticFeedback by lazy {
        UserWasPremiumOnceManagerFactory().create()
    }
    private val tunerPreferences: TunerPreferences by lazy {
        // Built directly from the application with no other locator services.
        TunerPreferences(application)
    }
}
