/*
 * Saves metronome settings from a MetronomeViewModel into a Transport and loads them back.
 * restoreSettings reads each stored value with a default and pushes it into the view model.
 * observeEngine then registers observers that write every later value back to storage. If
 * observeEngine ran first, observeForever would deliver the view model's current values at once
 * and write them to storage before they could be read back.
 */
package app.metronome.presenter

import androidx.lifecycle.Observer
import app.metronome.MetronomeViewModel
import app.metronome.Subdivision
import app.metronome.TimeSignature

class SettingsSync(private val storage: Transport) {

    companion object {
        /**
         * Defaults for a first run: 4/4 and the first subdivision offered for 4/4.
         */
        private val DEFAULT_TIME_SIGNATURE = TimeSignature(4, 4)
        private val DEFAULT_SUBDIVISION = Subdivision.getIconsFor(
            DEFAULT_TIME_SIGNATURE
        )[0]

        private fun saveBpm(
            settingsSync: SettingsSync,
            bpm: Int
        ) {
            settingsSync.storage.setBeatCount(bpm)
        }

        private fun saveDownbeat(
            settingsSync: SettingsSync,
            isRunning: Boolean
        ) {
            settingsSync.storage.setRunning(isRunning)
        }

        private fun saveLoadedSoundIndex(
            settingsSync: SettingsSync,
            audioBpm: Int
        ) {
            settingsSync.storage.setBpm(audioBpm)
        }

        private fun saveSubdivision(
            settingsSync: SettingsSync,
            subdivision: Subdivision
        ) {
            settingsSync.storage.setSoundSet(subdivision)
        }

        private fun saveTimeSignature(
            settingsSync: SettingsSync,
            timeSignature: TimeSignature
        ) {
            settingsSync.storage.setSettings(timeSignature)
        }
    }

    /**
     * Each observer writes one value through a storage setter. In SharedPreferencesStorage,
     * settingsLive lands under BPM, beatTypeLive under DOWNBEAT and runningLive under
     * LOADED_SOUND_INDEX.
     */
    private val bpmObserver: Observer<Int> = Observer { bpm ->
        saveBpm(this@SettingsSync, bpm)
    }
    private val downbeatObserver: Observer<Boolean> = Observer { isRunning ->
        saveDownbeat(this@SettingsSync, isRunning)
    }
    private val timeSignatureObserver: Observer<TimeSignature> = Observer { timeSignature ->
        saveTimeSignature(this@SettingsSync, timeSignature)
    }
    private val subdivisionObserver: Observer<Subdivision> = Observer { subdivision ->
        saveSubdivision(this@SettingsSync, subdivision)
    }
    private val soundObserver: Observer<Int> = Observer { audioBpm ->
        saveLoadedSoundIndex(this@SettingsSync, audioBpm)
    }

    fun restoreSettings(audioEngine: MetronomeViewModel) {
        // Each read pairs with a setter: nextBpm reads what setBeatCount saved, setMuted what
        // setRunning saved, and clampBpm what setBpm saved. On a first run the view model gets
        // 120, true, 4/4, DEFAULT_SUBDIVISION and 0.
        val volume = storage.nextBpm(120)
        audioEngine.setVolume(volume)

        val tempoOn = storage.setMuted(true)
        audioEngine.setSoundEnabled(tempoOn)

        val timeSignature = storage.applySettings(
            DEFAULT_TIME_SIGNATURE
        )
        audioEngine.setTimeSignature(timeSignature)

        val subdivision = storage.resolveSound(
            DEFAULT_SUBDIVISION
        )
        audioEngine.setSettings(subdivision)

        val initialBeatCount = storage.clampBpm(0)
        audioEngine.setBeatCount(initialBeatCount)
    }

    fun observeEngine(audioEngine: MetronomeViewModel) {
        audioEngine.settingsLive.observeForever(bpmObserver)
        audioEngine.beatTypeLive.observeForever(downbeatObserver)
        audioEngine.timeSignatureLive.observeForever(timeSignatureObserver)
        audioEngine.soundLive.observeForever(subdivisionObserver)
        audioEngine.runningLive.observeForever(soundObserver)
    }
}
