/*
 * Assembles the tuner presenter from app-wide services and gives it an add-on that logs a found
 * tone through audioEngine only after the tone has stayed for half a second. ToneCallback receives
 * tone events from the presenter. It stores the tone and current instrument in one shared
 * TuneRunnable and reschedules that runnable on a main-looper Handler. Losing the tone cancels the
 * pending run, so nothing is logged.
 */
package com.ralvalor.android.apps.guitartuner.tuner

import android.os.Handler
import android.os.Looper
import analytics2.AnalyticsLogger
import analytics2.AppEventSenderProvider
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import app.ads.host.RatingManagerHolder
import app.music.InstrumentType
import app.music.Tone

object TunerFactory {
    /**
     * These are read once, on first access to the object, and the same instances are passed to
     * every presenter and runnable built here.
     */
    private val settings = AppServiceLocator.tunerWidget
    private val store = AppServiceLocator.eventBus
    private val tunerConfig =
        AppManagers.getSelectCurrentInstrumentManager()
    private val audioEngine = AppEventSenderProvider.appEventSender

    /**
     * Each call builds a new presenter with its own handler and runnable, so a pending log for one
     * presenter is not cancelled by another.
     */
    fun createTuner(): TunerPresenter {
        val appManagers = AppManagers
        return TunerPresenter(
            createCallback(),
            appManagers.getTonesProvider().items,
            appManagers.getAudioEngine(),
            settings,
            tunerConfig,
            AppServiceLocator.recordingBuffer,
            AppServiceLocator.sampleBuffer,
            audioEngine,
            RatingManagerHolder.ratingManager,
            appManagers.getSelectRecordAudioStateManager(),
            store,
            AppServiceLocator.tutorialController,
            AppServiceLocator.premiumPolicy,
            AppServiceLocator.clockProvider
        )
    }

    class TuneRunnable : Runnable {
        var tone: Tone? = null
        var instrument: InstrumentType? = null

        /**
         * Both fields must be set before this runs, and store.tunerVisible must hold a value, or
         * the non-null assertions throw on the main thread.
         */
        override fun run() {
            audioEngine.logEventWithParams(
                tone!!.name,
                store.tunerVisible.value!!,
                settings.getConfiguration().isLeftHand,
                when (instrument) {
                    null -> throw IllegalStateException("instrument is null")
                    InstrumentType.CLASSICAL_GUITAR -> AnalyticsLogger.InstrumentChoice.GUITAR
                    InstrumentType.ELECTRIC_BASS -> AnalyticsLogger.InstrumentChoice.BASS
                    InstrumentType.UKULELE -> AnalyticsLogger.InstrumentChoice.UKULELE
                    InstrumentType.CHROMATIC -> throw IllegalStateException("chromatic instrument not managed")
                }
            )
        }
    }

    private class ToneCallback(
        private val tuneRunnable: TuneRunnable,
        private val handler: Handler
    ) : TunerPresenter.TunerAddOn {

        override fun onToneLost() {
            handler.removeCallbacks(tuneRunnable)
        }

        /**
         * Overwriting the fields and removing any pending run restarts the wait, so a change of
         * tone within 500 ms logs only the newest tone.
         */
        override fun onToneFound(tone: Tone) {
            tuneRunnable.tone = tone
            tuneRunnable.instrument =
                tunerConfig.getConfigLiveData().value!!.instrument
            handler.removeCallbacks(tuneRunnable)
            // Log the tone only once it has been held for 500 ms
            handler.postDelayed(tuneRunnable, 500L)
        }
    }

    /**
     * Binding the handler to the main looper makes TuneRunnable always run on the main thread,
     * whatever thread reports tones.
     */
    private fun createCallback(): TunerPresenter.TunerAddOn {
        val handler = Handler(Looper.getMainLooper())
        val runnable =
            TuneRunnable()
        return ToneCallback(runnable, handler)
    }
}
