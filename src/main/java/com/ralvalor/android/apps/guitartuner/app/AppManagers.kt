/*
 * Builds the app's shared audio, tone, chord, instrument, premium and onboarding managers once,
 * then hands them out through plain getters. initialize wires them in a fixed order: one
 * MusicToolsViewModel wraps the native tuner engine, and the instrument, screen and chord-player
 * managers are all built on that same controller. The tone list feeds the instrument catalog, and
 * the onboarding step is built last because it needs the instrument and screen managers.
 * isAudioEngineReady is the only member that checks whether setup has finished.
 */
package com.ralvalor.android.apps.guitartuner.app

import android.content.Context
import app.di.AppContainer
import app.chord.ChordSelection
import app.chord.ChordSource
import app.chord.player.ChordPlayerManager
import app.chord.player.ChordPlayerManagerImpl
import app.metronome.MetronomeViewModel
import app.music.ChordLibrary
import app.music.ChordRepositoryImpl
import app.music.InstrumentCatalogProvider
import app.music.InstrumentCatalogProviderImpl
import app.music.ItemsProvider
import app.music.MusicToolsViewModel
import app.music.NavigationListener
import app.music.RequestState
import app.music.ScreenControllerImpl
import app.music.ToneRepositoryImpl
import app.music.TunerController
import app.onboarding3.InstrumentOnboardingStep
import app.onboarding3.OnBoardingSurveyManager
import app.startup.KitsHolder
import app.tuner.session.InstrumentRepository
import app.tuner.session.InstrumentStorage
import app.tuner.session.SelectCurrentInstrumentManager
import com.ralvalor.sdk.android.audioengine.tuner.TunerAudioEngineImpl
import audio.AudioConfig
import premium.PremiumFeatureManager
import premium.PremiumFeatureStorage
import premium.PremiumFeatureTracker

/**
 * Every manager field is lateinit, so any getter called before initialize throws
 * UninitializedPropertyAccessException.
 */
object AppManagers {

    /**
     * This flag is set only as the last step of initialize. It stays false if any constructor
     * earlier in that method throws.
     */
    private var initialized = false
    private lateinit var tonesProvider: ItemsProvider
    private lateinit var selectCurrentInstrumentManager: SelectCurrentInstrumentManager
    private lateinit var selectRecordAudioStateManager: NavigationListener
    private lateinit var instrumentCatalogProvider: InstrumentCatalogProvider
    /**
     * This holds the MusicToolsViewModel built in initialize. The same object is given to
     * InstrumentRepository, ScreenControllerImpl and ChordPlayerManagerImpl, so all of them drive
     * one engine.
     */
    private lateinit var audioEngine: TunerController
    private lateinit var chordKeyProvider: ChordLibrary
    private lateinit var guitarChordsCatalogSelectedManager: ChordSource
    private lateinit var premiumFeatureManager: PremiumFeatureManager
    private lateinit var chordPlayerManager: ChordPlayerManager
    private lateinit var onBoardingSurveyManager: OnBoardingSurveyManager

    fun getAudioEngine(): TunerController {
        return audioEngine
    }

    fun getChordKeyProvider(): ChordLibrary {
        return chordKeyProvider
    }

    fun getChordPlayerManager(): ChordPlayerManager {
        return chordPlayerManager
    }

    fun getGuitarChordsCatalogSelectedManager(): ChordSource {
        return guitarChordsCatalogSelectedManager
    }

    fun getInstrumentCatalogProvider(): InstrumentCatalogProvider {
        return instrumentCatalogProvider
    }

    /**
     * The stored controller is cast here, so this throws ClassCastException if that object is not
     * also a MetronomeViewModel.
     */
    fun getTunerAudioEngine(): MetronomeViewModel {
        return audioEngine as MetronomeViewModel
    }

    fun getOnBoardingSurveyManager(): OnBoardingSurveyManager {
        return onBoardingSurveyManager
    }

    fun getPremiumFeatureManager(): PremiumFeatureManager {
        return premiumFeatureManager
    }

    fun getSelectCurrentInstrumentManager(): SelectCurrentInstrumentManager {
        return selectCurrentInstrumentManager
    }

    fun getSelectRecordAudioStateManager(): NavigationListener {
        return selectRecordAudioStateManager
    }

    fun getTonesProvider(): ItemsProvider {
        return tonesProvider
    }

    /**
     * Each call builds fresh instances and overwrites every field. Objects already returned by the
     * getters keep pointing at the earlier instances.
     */
    fun initialize(context: Context, isFloat: Boolean) {
        // The device's sample rate and frames per buffer come from here and are passed straight
        // into the engine, together with isFloat.
        val metadata = AudioConfig.getInstance(context)
        // 1) Engine.
        val audioEngine =
            TunerAudioEngineImpl(context, metadata.sampleRate, metadata.framesPerBuffer, isFloat)
        val messageTreeSink = KitsHolder.getMessageSink()
        // The local audioEngine shadows the field, so `this.` is needed to assign it. reset() runs
        // before the controller is handed to any dependent manager.
        this.audioEngine = MusicToolsViewModel(context, audioEngine, messageTreeSink).apply {
            reset()
        }
        // 2) Tones.
        this.tonesProvider = ToneRepositoryImpl(context)
        // 3) Chords.
        this.chordKeyProvider = ChordRepositoryImpl(context)
        // 4) Instruments.
        val tones = tonesProvider.getItems()
        // The tone list is read once here, so the catalog sees the tones as they are at this
        // moment.
        this.instrumentCatalogProvider = InstrumentCatalogProviderImpl(context, tones)
        // 5) Instrument settings manager.
        this.selectCurrentInstrumentManager =
            InstrumentRepository(
                this.audioEngine,
                InstrumentStorage(context),
                instrumentCatalogProvider.catalog
            )
        // 6) Record audio state manager.
        this.selectRecordAudioStateManager = ScreenControllerImpl(
            context,
            this.audioEngine,
            AppServiceLocator.tunerLayout
        )
        // 7) Catalog manager.
        this.guitarChordsCatalogSelectedManager = ChordSelection(this.chordKeyProvider)
        // 8) Premium feature manager.
        val featureStorage = PremiumFeatureStorage(context)
        val userManager = AppServiceLocator.clockProvider
        this.premiumFeatureManager =
            PremiumFeatureTracker(userManager, featureStorage)
        // 9) Chords player.
        this.chordPlayerManager = ChordPlayerManagerImpl(this.audioEngine)
        // 10) On boarding.
        val initializer = AppContainer.getOnBoardingManager()
        val filter = AppContainer.getAdLookup()
        // This must come after steps 5 and 6, because it takes the instrument manager and the
        // record-audio state manager as arguments. Its initialize() runs as soon as the object is
        // built.
        this.onBoardingSurveyManager = InstrumentOnboardingStep(
            context,
            initializer,
            this.selectCurrentInstrumentManager,
            filter,
            this.selectRecordAudioStateManager
        ).apply {
            initialize()
        }
        initialized = true
    }

    fun isAudioEngineReady(): Boolean {
        if (!initialized) {
            return false
        }
        // Any state other than SUCCESS, including a null LiveData value, gives false.
        val result = audioEngine.getLiveState().value == RequestState.SUCCESS
        return result
    }

}
