package com.ralvalor.android.apps.guitartuner.app

import abtest.AbTestHelper
import abtest.AbTestHelperModule
import adsbanner.AdsBanner
import adsbanner.AdsBannerModule
import analyticshub.AnalyticsHub
import analyticshub.AnalyticsHubModule
import android.content.Context
import appconfig.AppConfig
import appconfig.NoteDisplay
import appconfig.RemoteSettings
import appconfig.TunerSequence
import audiorecorder.AudioRecorder
import audiorecorder.AudioRecorderModule
import audiosettings.AudioSettings
import audiosettings.AudioSettingsModule
import billing.BillingBridge
import billing.BillingBridgeModule
import catalog.Catalog
import catalog.CatalogModule
import chorddetector.ChordDetector
import chorddetector.ChordDetectorModule
import com.ralvalor.android.apps.guitartuner.gift.GiftManager
import crashreporter.CrashReporter
import crashreporter.CrashReporterModule
import eventbus.EventBus
import eventbus.EventBusModule
import frequencytable.FrequencyTable
import frequencytable.ModuleProvider
import gaincontrol.GainControl
import gaincontrol.GainControlModule
import inputsource.InputSource
import inputsource.InputSourceModule
import instrumentcatalog.InstrumentCatalog
import instrumentcatalog.InstrumentCatalogModule
import app.startup.KitsHolder
import levelmeter.LevelMeter
import levelmeter.LevelMeterModule
import licensestore.LicenseStore
import licensestore.LicenseStoreModule
import app.loading.LoadingManager
import loadingmanager.LoadingManagerModule
import metronome.Metronome
import metronome.MetronomeModule
import networkclient.NetworkClient
import networkclient.NetworkClientModule
import notegenerator.NoteGenerator
import notegenerator.NoteGeneratorModule
import offlinecache.OfflineCache
import offlinecache.OfflineCacheModule
import permission.PermissionHelper
import pitchdetector.PitchDetector
import pitchdetector.PitchDetectorModule
import pitchreference.PitchReference
import premiumpolicy.PremiumPolicy
import premiumpolicy.PremiumPolicyModule
import purchaseflow.PurchaseFlow
import purchaseflow.PurchaseFlowModule
import recordingbuffer.RecordingBuffer
import recordingbuffer.RecordingBufferModule
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigModule
import samplebuffer.SampleBuffer
import samplebuffer.SampleBufferModule
import servicelogger.ServiceLogger
import sessionmonitor.SessionMonitor
import sessionmonitor.SessionMonitorModule
import sessionstore.EventTracker
import sessionstore.SessionStore
import signalfilter.SignalFilter
import signalfilter.SignalFilterModule
import soundplayer.SoundPlayer
import soundplayer.SoundPlayerModule
import spectrumanalyzer.SpectrumAnalyzer
import spectrumanalyzer.SpectrumAnalyzerModule
import storeclient.StoreClient
import storeclient.StoreClientModule
import stringtuning.StringTuning
import stringtuning.StringTuningModule
import subscriptionsync.SubscriptionSync
import subscriptionsync.SubscriptionSyncModule
import system.ClockProvider
import system.ClockProviderModule
import system.HapticFeedback
import system.HapticFeedbackModule
import thememanager.ThemeManager
import thememanager.ThemeManagerModule
import trackingsession.TrackingSession
import trackingsession.TrackingSessionModule
import tunercolorscheme.TunerColorScheme
import tunercolorscheme.TunerColorSchemeModule
import tunerdevice.TunerDevice
import tunerdevice.WaveformEditor
import tunerlayout.TunerLayout
import tunerlayout.TunerLayoutModule
import tunerpresenter.TunerPresenter
import tunerpresenter.TunerPresenterModule
import tunerview.TunerView
import tunerview.TunerViewModule
import tunerwidget.TunerWidget
import tunerwidget.TunerWidgetModule
import tuningassistant.TuningAssistant
import tuningassistant.TuningAssistantModule
import tuningmode.TuningMode
import tuningmode.TuningModeModule
import tuningsession.TuningSession
import tuningsession.TuningSessionModule
import tuningstore.TuningStore
import tuningstore.TuningStoreModule
import tutorial.TutorialController
import tutorial.TutorialControllerModule
import upgrade.UpgradeHandler
import upgrade.UpgradeHandlerModule
import usercredentials.UserCredentials
import usercredentials.UserCredentialsModule

/**
 * Holds the application's lazily created services. [initialize] must be called once
 * before any of the companion getters is used.
 */
class AppServiceLocator private constructor(
    private val application: TunerApplication,
) {

    companion object {

        /**
         * Set once by initialize and never reset or replaced in this class. Every getter
         * dereferences it with !!, so a getter called before initialize throws
         * NullPointerException.
         */
        private var instance: AppServiceLocator? = null

        /**
         * Creates the locator for the given application and runs the start-up hooks. Only the
         * first call has an effect. Later calls return before touching instance, so the
         * application passed to them is ignored and neither hook runs again.
         */
        fun initialize(application: TunerApplication) {
            // This early return keeps the existing locator and any services it has already
            // created. Nothing is rebuilt.
            if (instance != null) return
            // This must come before resolvePermissionHelper, which reads instance!!. Constructing
            // the locator also builds moduleProvider at once, so ModuleProvider receives the
            // application before KitsHolder.init runs.
            instance = AppServiceLocator(application = application)
            KitsHolder.init(application)
            // This forces permissionHelper to be created during start-up. The other services are
            // built only on the first call to their getter.
            resolvePermissionHelper().initialize(application)
        }

        /**
         * Only initialize calls this, after instance has been assigned.
         */
        private fun resolvePermissionHelper(): PermissionHelper {
            return instance!!.permissionHelper
        }

        /**
         * Returns the application context rather than the application object. It throws
         * NullPointerException if called before initialize or if applicationContext is null.
         */
        fun getAppContext(): Context {
            return instance!!.application.applicationContext!!
        }

        /**
         * The getters below create their service on first use. Every later call returns that same
         * object, since instance is never replaced. All of them throw NullPointerException before
         * initialize.
         */
        fun getAudioRecorder(): AudioRecorder {
            return instance!!.audioRecorder
        }

        fun getPitchDetector(): PitchDetector {
            return instance!!.pitchDetector
        }

        fun getTuningStore(): TuningStore {
            return instance!!.tuningStore
        }

        fun getMetronome(): Metronome {
            return instance!!.metronome
        }

        fun getInstrumentCatalog(): InstrumentCatalog {
            return instance!!.instrumentCatalog
        }

        fun getSoundPlayer(): SoundPlayer {
            return instance!!.soundPlayer
        }

        fun getNoteGenerator(): NoteGenerator {
            return instance!!.noteGenerator
        }

        fun getAudioSettings(): AudioSettings {
            return instance!!.audioSettings
        }

        fun getSpectrumAnalyzer(): SpectrumAnalyzer {
            return instance!!.spectrumAnalyzer
        }

        fun getSignalFilter(): SignalFilter {
            return instance!!.signalFilter
        }

        fun getThemeManager(): ThemeManager {
            return instance!!.themeManager
        }

        fun getLevelMeter(): LevelMeter {
            return instance!!.levelMeter
        }

        fun getInputSource(): InputSource {
            return instance!!.inputSource
        }

        fun getTunerView(): TunerView {
            return instance!!.tunerView
        }

        fun getTuningMode(): TuningMode {
            return instance!!.tuningMode
        }

        fun getTunerPresenter(): TunerPresenter {
            return instance!!.tunerPresenter
        }

        fun getTuningSession(): TuningSession {
            return instance!!.tuningSession
        }

        fun getTunerLayout(): TunerLayout {
            return instance!!.tunerLayout
        }

        fun getStringTuning(): StringTuning {
            return instance!!.stringTuning
        }

        fun getChordDetector(): ChordDetector {
            return instance!!.chordDetector
        }

        fun getTunerColorScheme(): TunerColorScheme {
            return instance!!.tunerColorScheme
        }

        fun getTuningAssistant(): TuningAssistant {
            return instance!!.tuningAssistant
        }

        fun getTunerWidget(): TunerWidget {
            return instance!!.tunerWidget
        }

        fun getTunerSequence(): TunerSequence {
            return instance!!.tunerSequence
        }

        fun getRecordingBuffer(): RecordingBuffer {
            return instance!!.recordingBuffer
        }

        fun getSampleBuffer(): SampleBuffer {
            return instance!!.sampleBuffer
        }

        fun getFrequencyTable(): FrequencyTable {
            return instance!!.frequencyTable
        }

        fun getPitchReference(): PitchReference {
            return instance!!.pitchReference
        }

        fun getNoteDisplay(): NoteDisplay {
            return instance!!.noteDisplay
        }

        fun getGainControl(): GainControl {
            return instance!!.gainControl
        }

        fun getWaveformEditor(): WaveformEditor {
            return instance!!.waveformEditor
        }

        fun getLicenseStore(): LicenseStore {
            return instance!!.licenseStore
        }

        fun getServiceLogger(): ServiceLogger {
            return instance!!.serviceLogger
        }

        fun getEventTracker(): EventTracker {
            return instance!!.eventTracker
        }

        fun getGiftManager(): GiftManager {
            return instance!!.giftManager
        }

        fun getUserCredentials(): UserCredentials {
            return instance!!.userCredentials
        }

        fun getAdCatalog(): Catalog {
            return instance!!.adCatalog
        }

        fun getPurchaseFlow(): PurchaseFlow {
            return instance!!.purchaseFlow
        }

        fun getLoadingManager(): LoadingManager {
            return instance!!.loadingManager
        }

        fun getTrackingSession(): TrackingSession {
            return instance!!.trackingSession
        }

        fun getSubscriptionSync(): SubscriptionSync {
            return instance!!.subscriptionSync
        }

        fun getOfflineCache(): OfflineCache {
            return instance!!.offlineCache
        }

        fun getRemoteConfig(): RemoteConfig {
            return instance!!.remoteConfig
        }

        fun getNetworkClient(): NetworkClient {
            return instance!!.networkClient
        }

        fun getAnalyticsHub(): AnalyticsHub {
            return instance!!.analyticsHub
        }

        fun getAdsBanner(): AdsBanner {
            return instance!!.adsBanner
        }

        fun getCrashReporter(): CrashReporter {
            return instance!!.crashReporter
        }

        fun getEventBus(): EventBus {
            return instance!!.eventBus
        }

        fun getRemoteSettings(): RemoteSettings {
            return instance!!.remoteSettings
        }

        fun getStoreClient(): StoreClient {
            return instance!!.storeClient
        }

        fun getAbTestHelper(): AbTestHelper {
            return instance!!.abTestHelper
        }

        fun getTutorialController(): TutorialController {
            return instance!!.tutorialController
        }

        fun getUpgradeHandler(): UpgradeHandler {
            return instance!!.upgradeHandler
        }

        fun getBillingBridge(): BillingBridge {
            return instance!!.billingBridge
        }

        fun getSessionMonitor(): SessionMonitor {
            return instance!!.sessionMonitor
        }

        fun getPremiumPolicy(): PremiumPolicy {
            return instance!!.premiumPolicy
        }

        fun getClockProvider(): ClockProvider {
            return instance!!.clockProvider
        }

        fun getHapticFeedback(): HapticFeedback {
            return instance!!.hapticFeedback
        }
    }

    /**
     * This is not lazy: it is built in the constructor, so it already exists when initialize
     * returns. frequencyTable and pitchReference both come from this one provider instance.
     */
    private val moduleProvider: ModuleProvider = ModuleProvider(application)

    /**
     * eventTracker and giftManager both come from this one SessionStore. It is created on first
     * access to either of them.
     */
    private val sessionStore: SessionStore by lazy {
        SessionStore()
    }

    /**
     * tunerSequence, noteDisplay and remoteSettings are all created from this one AppConfig. The
     * first access to any of the three creates it.
     */
    private val appConfig: AppConfig by lazy {
        AppConfig()
    }
    /**
     * waveformEditor and serviceLogger are both created from this one TunerDevice.
     */
    private val tunerDevice: TunerDevice by lazy {
        TunerDevice()
    }
    /**
     * Each by lazy block uses Kotlin's default synchronized mode, so its initializer runs at most
     * once even if two threads ask at the same moment. A new module object is made only for that
     * one create() call. If an initializer throws, nothing is stored and the next access tries
     * again.
     */
    private val audioRecorder: AudioRecorder by lazy {
        AudioRecorderModule().create()
    }
    private val pitchDetector: PitchDetector by lazy {
        PitchDetectorModule().create()
    }
    private val tuningStore: TuningStore by lazy {
        TuningStoreModule().create()
    }
    private val metronome: Metronome by lazy {
        MetronomeModule().create()
    }
    private val instrumentCatalog: InstrumentCatalog by lazy {
        InstrumentCatalogModule().create()
    }
    private val soundPlayer: SoundPlayer by lazy {
        SoundPlayerModule().create()
    }
    private val noteGenerator: NoteGenerator by lazy {
        NoteGeneratorModule().create()
    }
    private val audioSettings: AudioSettings by lazy {
        AudioSettingsModule().create()
    }
    private val spectrumAnalyzer: SpectrumAnalyzer by lazy {
        SpectrumAnalyzerModule().create()
    }
    private val signalFilter: SignalFilter by lazy {
        SignalFilterModule().create()
    }
    private val themeManager: ThemeManager by lazy {
        ThemeManagerModule().create()
    }
    private val levelMeter: LevelMeter by lazy {
        LevelMeterModule().create()
    }
    private val inputSource: InputSource by lazy {
        InputSourceModule().create()
    }
    private val tunerView: TunerView by lazy {
        TunerViewModule().create()
    }
    private val tuningMode: TuningMode by lazy {
        TuningModeModule().create()
    }
    private val tunerPresenter: TunerPresenter by lazy {
        TunerPresenterModule().create()
    }
    private val tuningSession: TuningSession by lazy {
        TuningSessionModule().create()
    }
    private val tunerLayout: TunerLayout by lazy {
        TunerLayoutModule().create()
    }
    private val stringTuning: StringTuning by lazy {
        StringTuningModule().create()
    }
    private val chordDetector: ChordDetector by lazy {
        ChordDetectorModule().create()
    }
    private val tunerColorScheme: TunerColorScheme by lazy {
        TunerColorSchemeModule().create()
    }
    private val tuningAssistant: TuningAssistant by lazy {
        TuningAssistantModule().create()
    }
    private val tunerWidget: TunerWidget by lazy {
        TunerWidgetModule().create()
    }
    /**
     * If no other AppConfig-backed service has been read yet, reading this one also creates
     * appConfig.
     */
    private val tunerSequence: TunerSequence by lazy {
        appConfig.createTunerSequence()
    }
    private val recordingBuffer: RecordingBuffer by lazy {
        RecordingBufferModule().create()
    }
    private val sampleBuffer: SampleBuffer by lazy {
        SampleBufferModule().create()
    }
    private val frequencyTable: FrequencyTable by lazy {
        moduleProvider.getFrequencyTable()
    }
    private val pitchReference: PitchReference by lazy {
        moduleProvider.getPitchReference()
    }
    private val noteDisplay: NoteDisplay by lazy {
        appConfig.createNoteDisplay()
    }
    private val gainControl: GainControl by lazy {
        GainControlModule().create()
    }
    private val waveformEditor: WaveformEditor by lazy {
        tunerDevice.createWaveformEditor()
    }
    private val licenseStore: LicenseStore by lazy {
        LicenseStoreModule().create()
    }
    private val serviceLogger: ServiceLogger by lazy {
        tunerDevice.createServiceLogger()
    }
    /**
     * This uses the same SessionStore as giftManager below.
     */
    private val eventTracker: EventTracker by lazy {
        sessionStore.createEventTracker()
    }
    private val giftManager: GiftManager by lazy {
        sessionStore.createGiftManager()
    }
    private val userCredentials: UserCredentials by lazy {
        UserCredentialsModule().create()
    }
    private val adCatalog: Catalog by lazy {
        CatalogModule().create()
    }
    private val purchaseFlow: PurchaseFlow by lazy {
        PurchaseFlowModule().create()
    }
    private val loadingManager: LoadingManager by lazy {
        LoadingManagerModule().create()
    }
    private val trackingSession: TrackingSession by lazy {
        TrackingSessionModule().create()
    }
    private val subscriptionSync: SubscriptionSync by lazy {
        SubscriptionSyncModule().create()
    }
    private val offlineCache: OfflineCache by lazy {
        OfflineCacheModule().create()
    }
    private val remoteConfig: RemoteConfig by lazy {
        RemoteConfigModule().create()
    }
    private val networkClient: NetworkClient by lazy {
        NetworkClientModule().create()
    }
    private val analyticsHub: AnalyticsHub by lazy {
        AnalyticsHubModule().create()
    }
    private val adsBanner: AdsBanner by lazy {
        AdsBannerModule().create()
    }
    private val crashReporter: CrashReporter by lazy {
        CrashReporterModule().create()
    }
    private val eventBus: EventBus by lazy {
        EventBusModule().create()
    }
    private val remoteSettings: RemoteSettings by lazy {
        appConfig.createRemoteSettings()
    }
    private val storeClient: StoreClient by lazy {
        StoreClientModule().create()
    }
    private val abTestHelper: AbTestHelper by lazy {
        AbTestHelperModule().create()
    }
    private val tutorialController: TutorialController by lazy {
        TutorialControllerModule().create()
    }
    private val upgradeHandler: UpgradeHandler by lazy {
        UpgradeHandlerModule().create()
    }
    private val billingBridge: BillingBridge by lazy {
        BillingBridgeModule().create()
    }
    private val sessionMonitor: SessionMonitor by lazy {
        SessionMonitorModule().create()
    }
    /**
     * Unlike the other services, this one is first read during initialize, through
     * resolvePermissionHelper.
     */
    private val permissionHelper: PermissionHelper by lazy {
        PermissionHelperModule().create()
    }
    private val premiumPolicy: PremiumPolicy by lazy {
        PremiumPolicyModule().create()
    }
    private val clockProvider: ClockProvider by lazy {
        ClockProviderModule().create()
    }
    private val hapticFeedback: HapticFeedback by lazy {
        HapticFeedbackModule().create()
    }
}
