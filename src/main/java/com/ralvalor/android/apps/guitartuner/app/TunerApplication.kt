/*
 * Starts the app process: it registers the crash logger, sets up the service locators and
 * settings, and then installs callback objects into the metronome and game modules. The metronome
 * callbacks read AppManagers and AppServiceLocator each time they are called, not when they are
 * registered. This means AppManagers must already be initialized by the time the metronome asks
 * for premium state. The game module receives small adapter classes that turn scheduling, level
 * lifecycle, key-value storage and unlock checks into sound playback, analytics events and locator
 * lookups. A foreground activity tracker, built first, decides whether store prompts and settings
 * screens can be shown.
 */
package com.ralvalor.android.apps.guitartuner.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.abtest.ChordsAbTestConfig
import app.ads.ConsentManager2
import ads.interstitial.AdsInterstitialController
import app.ads.control.Availability
import app.ads.control.GameServiceLocator
import app.ads.control.Initializable
import app.ads.control.InterstitialController
import app.ads.control.KeyValueStore
import app.ads.control.Level
import app.ads.control.LevelReport
import app.ads.control.RequestFilter
import app.ads.control.Scheduler
import app.ads.control.ViewLifecycle
import app.analytics.AnalyticsTracker
import app.analytics.StoreMode
import app.quamedex.AppRatingHelper
import app.quamedex.QuameDexNavigator
import app.configuration.Configuration2
import logging.Logger2
import app.metronome.MetronomeController
import app.metronome.MetronomeEventListener
import app.metronome.MetronomeEventListener.MetronomeListenerToken
import app.metronome.MetronomeViewRef
import app.metronome.ObservableValue
import app.metronome.ObservableValue.ChangeListener
import app.metronome.PlaybackControl
import app.metronome.ServiceLocator
import app.metronome.Subdivision
import app.metronome.TimeSignature
import app.music.FeedbackSound
import app.tuner.session.CrashlyticsLogger
import app.tuner.session.ForegroundActivityTracker
import analytics2.AnalyticsLogger
import analytics2.AppEventSenderProvider
import com.safedk.android.internal.DexBridge
import com.safedk.android.utils.Logger
import premium.PremiumFeatureManager
import premium.UserManager
import premium.UserWasPremiumOnceStatus

/**
 * Entry point of the application. Initializes core services and module integrations.
 */
class TunerApplication : Application() {

    /**
     * The metronome callbacks read currentActivity when they run. When it is null, they skip the
     * prompt or navigation step and do nothing further.
     */
    private lateinit var foregroundActivityProvider: ForegroundActivityTracker

    /**
     * The order matters. The tracker must exist before registerCallbacks, and AppServiceLocator
     * must be initialized before setupGameModule, because createSettingsBridge reads
     * AppServiceLocator.metronome at once.
     */
    override fun onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/ralvalor/android/apps/guitartuner/app/TunerApplication;->onCreate()V")
        DexBridge.appClassOnCreateBefore(this)
        super.onCreate()
        foregroundActivityProvider = ForegroundActivityTracker(this)
        initPlugins()
        // Modules registration
        AppServiceLocator.initialize(this)
        AppSettingsFactory().createSettings().initialize(this)
        registerCallbacks()
        setupGameModule()
    }

    private fun setupGameModule() {
        // Each factory creates a new adapter instance. Apart from the interstitial controller, the
        // adapters look up their collaborators only when the game module calls them.
        GameServiceLocator.initialize(
            context = applicationContext,
            interstitialController = createSettingsBridge(),
            initializable = createInitializationChecker(),
            scheduler = createGameAnswerHandler(),
            keyValueStore = createLevelChordStore(),
            levelListener = createGameLevelListener(),
            requestFilter = createLevelUnlockChecker(),
            availability = createMetronomeEnabledChecker()
        )
    }

    private fun registerCallbacks() {
        // Register listener for metronome events.
        ServiceLocator.setUserInteractionListener(ActivityControlListener())
        // Register callback for metronome settings access.
        ServiceLocator.setInterceptor(object : MetronomeController.MetronomeCallbacks {
            // Every beat index is reported as disabled.
            override fun isBeatEnabled(beatIndex: Int): Boolean {
                return false
            }

            // The metronome starts only when beatEnabled is true. The method returns false in both
            // cases.
            override fun onBeatHandled(beatEnabled: Boolean, viewRef: MetronomeViewRef): Boolean {
                if (beatEnabled) {
                    AppServiceLocator.metronome.start()
                }
                return false
            }

            // Sound, vibration and flash share one rule: the result is whether a non-premium user
            // has used a premium feature. A store prompt is tracked only then, and only when an
            // activity is in the foreground, each with its own StoreMode.
            override fun isSoundEnabled(): Boolean {
                val isPremium = AppManagers.getPremiumFeatureManager().hasUsedPremiumFeature()
                if (isPremium) {
                    foregroundActivityProvider.currentActivity?.let {
                        AnalyticsTracker.getInstance()
                            .trackStorePrompt(it, StoreMode.TAP_TAP)
                    }
                }
                return isPremium
            }

            override fun isVibrationEnabled(): Boolean {
                val isPremium = AppManagers.getPremiumFeatureManager().hasUsedPremiumFeature()
                if (isPremium) {
                    foregroundActivityProvider.currentActivity?.let {
                        AnalyticsTracker.getInstance()
                            .trackStorePrompt(it, StoreMode.METRONOME_SUB_DIV)
                    }
                }
                return isPremium
            }

            override fun isFlashEnabled(): Boolean {
                val isPremium = AppManagers.getPremiumFeatureManager().hasUsedPremiumFeature()
                if (isPremium) {
                    foregroundActivityProvider.currentActivity?.let {
                        AnalyticsTracker.getInstance()
                            .trackStorePrompt(it, StoreMode.METRONOME_T_S)
                    }
                }
                return isPremium
            }

        })
        // Register listener for premium status changes in the metronome.
        ServiceLocator.setPremiumListener(PremiumFeatureBridge())
        // Register callback for PlaybackControl button actions.
        ServiceLocator.setMenuDelegate(object : PlaybackControl {
            // The same muted flag becomes the widget's new Configuration2 and the tracking-enabled
            // setting.
            override fun setMuted(muted: Boolean) {
                AppServiceLocator.tunerWidget.updateConfiguration(Configuration2(muted))
                AppEventSenderProvider.appEventSender.setTrackingEnabled(muted)
            }

            override fun isPlaying(): Boolean {
                // This reads the isLeftHand flag from the widget's current configuration, which is
                // the configuration that setMuted replaces.
                return AppServiceLocator.tunerWidget.getConfiguration().isLeftHand
            }

            override fun stop() {
                // Nothing happens when no activity is in the foreground. The premium flag is read
                // at the moment of the call.
                foregroundActivityProvider.currentActivity?.let { activity ->
                    QuameDexNavigator.openQuameDexSetting(
                        AppServiceLocator.clockProvider.isPremium,
                        activity
                    )
                }
            }

            override fun start() {
                // `this@TunerApplication` passes the application itself, not the foreground
                // activity, to the rating prompt.
                AppRatingHelper.showRatingPrompt(this@TunerApplication)
            }
        })

    }

    // Plugins to be initialized during app startup.
    private fun initPlugins() {
        // The crash logger is registered before the locator and settings setup, so any logging
        // from those steps can already reach it.
        Logger2.register(CrashlyticsLogger())
    }

    private fun createSettingsBridge(): InterstitialController {
        return AdsInterstitialController(AppServiceLocator.metronome)
    }

    private fun createInitializationChecker(): Initializable {
        return InitializationChecker()
    }

    private fun createGameAnswerHandler(): Scheduler {
        return GameAnswerHandler()
    }

    private fun createGameLevelListener(): ViewLifecycle {
        return GameLevelListener()
    }

    private fun createLevelChordStore(): KeyValueStore {
        return LevelChordStore()
    }

    private fun createLevelUnlockChecker(): RequestFilter {
        return LevelUnlockChecker()
    }

    private fun createMetronomeEnabledChecker(): Availability {
        return MetronomeEnabledChecker()
    }

    /**
     * Exposes the premium manager's hasUsedPremiumFeature state as an ObservableValue for the
     * metronome. Changes reported by the manager are forwarded to every registered ChangeListener.
     */
    class PremiumFeatureBridge : ObservableValue {

        private val listeners: ArrayList<ChangeListener> = arrayListOf()
        /**
         * Both manager listeners are attached only on first access, which happens in isReady. A
         * ChangeListener added before isReady has ever run receives no change events until then.
         * Kotlin's default lazy is synchronized, so the listeners are attached only once.
         */
        private val premiumFeatureLazy: Lazy<PremiumFeatureManager> = lazy {
            val lazyPremiumManager = AppManagers.getPremiumFeatureManager()
            lazyPremiumManager.addListener(object : PremiumFeatureManager.Listener {
                override fun onChanged() {
                    // A change reported through either manager interface triggers one onChanged
                    // call on each registered listener.
                    listeners.forEach { it.onChanged() }
                }

            })
            lazyPremiumManager.addListener(object :
                PremiumFeatureManager.PremiumListener {
                override fun onChanged() {
                    listeners.forEach { it.onChanged() }
                }

            })
            return@lazy lazyPremiumManager
        }

        private fun getPremiumManager(): PremiumFeatureManager {
            return premiumFeatureLazy.value
        }

        /**
         * The first call here also triggers the lazy listener registration described above.
         */
        override fun isReady(): Boolean {
            return getPremiumManager().hasUsedPremiumFeature()
        }

        override fun addChangeListener(listener: ChangeListener) {
            // Duplicates are rejected using equals, so adding the same listener twice still
            // produces a single notification per change.
            if (listeners.contains(listener)) return
            listeners.add(listener)
        }

        override fun removeChangeListener(listener: ChangeListener) {
            // Only the first matching entry is removed, and removing an absent listener does
            // nothing.
            listeners.remove(listener)
        }

    }

    /**
     * Turns metronome input events into analytics input-method logs and premium-usage tracking.
     * Start and stop events are ignored.
     */
    class ActivityControlListener : MetronomeEventListener {
        override fun addListener(activityContainer: MetronomeListenerToken) {
            AppEventSenderProvider.appEventSender.logInputMethod(AnalyticsLogger.InputMethod.WHEEL)
            AppManagers.getPremiumFeatureManager().trackBeatWheelTouch()
        }

        override fun removeListener(activityContainer: MetronomeListenerToken) {
            AppEventSenderProvider.appEventSender.logInputMethod(AnalyticsLogger.InputMethod.MANUAL)
            AppManagers.getPremiumFeatureManager().trackBpmInputValidated()
        }

        override fun onTick(activityContainer: MetronomeListenerToken, count: Int) {
            // Only a tick count of exactly 4 is logged as a tap-tap input. Counts 1 to 3 and 5 or
            // more are not logged.
            if (count == 4) {
                AppEventSenderProvider.appEventSender.logInputMethod(AnalyticsLogger.InputMethod.TAP_TAP)
                AppManagers.getPremiumFeatureManager().trackTapTapAction()
            }
        }

        override fun onBeatCount(count: Int) {
            AppEventSenderProvider.appEventSender.logCount(count)
        }

        override fun onStateChanged(
            playing: Boolean,
            bpm: Int,
            timeSignature: TimeSignature,
            subdivision: Subdivision,
            pageIndex: Int
        ) {
            AppEventSenderProvider.appEventSender.logLessonStarted(playing, bpm, timeSignature, subdivision, pageIndex)
        }

        override fun onStart() {
        }

        override fun onStop() {
        }
    }

    class InitializationChecker : Initializable {
        override fun isInitialized(): Boolean {
            // The check is true only while the consent status is exactly INITIALIZED_5. Every
            // other status counts as not initialized.
            return AppServiceLocator.tuningStore.status == ConsentManager2.ConsentStatus.INITIALIZED_5
        }
    }

    class GameAnswerHandler : Scheduler {
        /**
         * Star indices 0 and 1 play FILLING_STAR_A, and 2 plays FILLING_STAR_B. Any other index,
         * such as 3 or -1, throws IllegalArgumentException.
         */
        override fun schedule(starIndex: Int) {
            val sfx = AppManagers.getAudioEngine()
            when (starIndex) {
                0, 1 -> sfx.playSound(FeedbackSound.FILLING_STAR_A)
                2 -> sfx.playSound(FeedbackSound.FILLING_STAR_B)
                else -> throw IllegalArgumentException("Unsupported star index. Found $starIndex")
            }
        }

        override fun start(selectedChordId: Int) {
            val chordKeyProvider = AppManagers.getChordKeyProvider()
            val audioEngine = AppManagers.getChordPlayerManager()
            // Plays the first chord with the given id, if any.
            for (chordScale in chordKeyProvider.getChords()) {
                // Scales that do not contain the id are skipped with `continue`. If the same id
                // appears in several scales, the one earlier in getChords() is played. If no scale
                // contains the id, nothing plays.
                val chord = chordScale.chords.firstOrNull { it.chordId == selectedChordId } ?: continue
                audioEngine.playChord(chord)
                break
            }
        }

        override fun cancel() {
            val sfx = AppManagers.getAudioEngine()
            sfx.playSound(FeedbackSound.WRONG_ANSWER)
        }

    }

    /**
     * Maps game level lifecycle calls to analytics. attach and update log restarts as REPLAY and
     * FRESH_START, detach and dispose log session ends as COMPLETED and ABORTED, and bind logs the
     * level report.
     */
    class GameLevelListener : ViewLifecycle {
        override fun attach(level: Level) {
            AppEventSenderProvider.appEventSender.logSessionRestart(
                level,
                AnalyticsLogger.SessionRestartKind.REPLAY
            )
        }

        override fun detach(level: Level) {
            AppEventSenderProvider.appEventSender.logSessionEnd(
                level,
                AnalyticsLogger.SessionOutcomeKind.COMPLETED
            )
        }

        override fun bind(levelReport: LevelReport) {
            AppEventSenderProvider.appEventSender.logSubscriptionEvent(levelReport)
        }

        override fun update(level: Level) {
            AppEventSenderProvider.appEventSender.logSessionRestart(
                level,
                AnalyticsLogger.SessionRestartKind.FRESH_START
            )
        }

        override fun refresh(level: Level) {
            AppEventSenderProvider.appEventSender.logSessionResume(level)
        }

        override fun dispose(level: Level) {
            AppEventSenderProvider.appEventSender.logSessionEnd(
                level,
                AnalyticsLogger.SessionOutcomeKind.ABORTED
            )
        }

        /**
         * The session end is logged before the restart, so the analytics stream shows the old
         * session closing before the new one begins.
         */
        override fun reset(level: Level) {
            val analyticsLogger = AppEventSenderProvider.appEventSender
            analyticsLogger.logSessionEnd(level, AnalyticsLogger.SessionOutcomeKind.RESTARTED)
            analyticsLogger.logSessionRestart(level, AnalyticsLogger.SessionRestartKind.RESTART)
        }

    }

    class LevelChordStore : KeyValueStore {
        /**
         * All three methods pass the key straight to AppServiceLocator.waveformEditor, so stored
         * values live in whatever storage that object uses.
         */
        override fun getValue(levelChordId: String): Int {
            return AppServiceLocator.waveformEditor.getIntValue(levelChordId)
        }

        override fun contains(levelChordId: String): Boolean {
            return AppServiceLocator.waveformEditor.hasKey(levelChordId)
        }

        override fun putValue(levelChordId: String, value: Int) {
            AppServiceLocator.waveformEditor.putInt(levelChordId, value)
        }

    }

    class LevelUnlockChecker : RequestFilter {

        override fun accept(level: Level): Boolean {
            // Only unlocked levels are accepted as the next level.
            return AppServiceLocator.serviceLogger.isUnlocked(level)
        }

    }

    class MetronomeEnabledChecker : Availability {
        /**
         * Availability follows the premium flag, so it is true only for premium users.
         */
        override fun isAvailable(): Boolean {
            return AppServiceLocator.clockProvider.isPremium
        }

    }


    /**
     * The services that screens outside the locators' reach ask the application for.
     */
    companion object {
        /** The chord games' own settings (the games list's listen-muted-string switch). */
        fun provideTrainingViewHandler(): SharedPreferences =
            AppServiceLocator.applicationContext.getSharedPreferences("games_list", Context.MODE_PRIVATE)

        /**
         * The cast throws ClassCastException if audioRecorder is not a ChordsAbTestConfig.
         */
        internal fun provideRemoteConfiguration(): ChordsAbTestConfig =
            AppServiceLocator.audioRecorder as ChordsAbTestConfig

        /**
         * This returns the locator's hapticFeedback object directly. Each call returns the same
         * locator-held instance.
         */
        fun providePremiumWelcomeHandler(): UserWasPremiumOnceStatus = AppServiceLocator.hapticFeedback

        fun providePremiumChecker(): UserManager = AppServiceLocator.clockProvider
    }
}
