/*
 * Bridges the tuner audio engine to the UI. It registers chord, extraction-state and metronome
 * listeners on the engine and seeds LiveData from the engine's current values. It then mirrors
 * each engine callback into a LiveData field and forwards setters to engine calls. While playing,
 * a runnable polls the engine fifteen times a second on a Handler. Display-mode changes made
 * before the engine reports SUCCESS are kept in soundIndex and flagged pending, and the SUCCESS
 * callback applies them; a SoundPool holds preloaded feedback sounds, and a LifecyclePauser stops
 * playback when the app goes to the background.
 */
package app.music

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.metronome.BeatType
import app.metronome.MetronomeViewModel
import app.metronome.Subdivision
import app.metronome.Tick
import app.metronome.TimeSignature
import com.ralvalor.sdk.android.audioengine.tuner.TunerAudioEngineImpl
import logging.MessageSink
import metronome.EngineTimeSignature
import metronome.MetronomeListener
import tuning.ChordListener
import tuning.TunerListener
import tuning.TunerState

class MusicToolsViewModel(context: Context,
                          private val tunerAudioEngine: TunerAudioEngineImpl,
                          private val sessionsKitManager: MessageSink
) : TunerController,
    MetronomeViewModel {

    private val appContext = context

    /**
     * Returned by getLiveTempo. setPlaying compares against it, and LifecyclePauser reads it with
     * !! before pausing.
     */
    private val metronomeRunning = MutableLiveData<Boolean>()
    private val volume = MutableLiveData<Float>()
    private val frequency = MutableLiveData<Float>()
    private val cents = MutableLiveData<Float>()
    private val soundState = MutableLiveData<RequestState>()
    private val tunerNote = MutableLiveData<Boolean>()
    private val tunerMode = MutableLiveData<Int>()
    private val soundIndex = MutableLiveData<Int>()
    private val timeSignature = MutableLiveData<TimeSignature>()
    private val subdivision = MutableLiveData<Subdivision>()
    private val tick = MutableLiveData<Tick>()
    private val downBeat = MutableLiveData<Boolean>()
    private val tapCount = MutableLiveData<Int>()

    private val muted = MutableLiveData<Boolean>()
    private val chord = MutableLiveData<TunerController.MusicKey>()

    private var uiHandler: Handler? = null
    /**
     * True when a display-mode index was stored in soundIndex before the engine was ready. The
     * SUCCESS callback sends that index and clears the flag.
     */
    private var soundPending = false
    /** Set by the SUCCESS callback itself, a main-loop turn before soundState's posted value lands. */
    private var engineReady = false

    private val updateRunnable = createUpdateRunnable()

    private val soundPool = createSoundPool()
    /**
     * Maps each FeedbackSound to the id that SoundPool.load returned; filled once by loadSounds
     * during init.
     */
    private val soundIds = LinkedHashMap<FeedbackSound, Int>()

    private val lifecyclePauser: LifecyclePauser

    init {
        tunerAudioEngine.addExtractionListener(createTunerListener())
        tunerAudioEngine.registerTunerListener(createMetronomeListener())
        tunerAudioEngine.addChordListener(createChordListener())

        // postValue defers delivery to the main loop, so these values are not readable through
        // value until that loop turn has run.
        soundState.postValue(RequestState.IDLE)
        metronomeRunning.postValue(false)
        volume.postValue(tunerAudioEngine.cents)
        muted.postValue(false)
        chord.postValue(TunerController.MusicKey.NONE)

        tunerMode.postValue(tunerAudioEngine.currentNoteIndex)
        tunerNote.postValue(tunerAudioEngine.isNoteLocked)
        tapCount.postValue(tunerAudioEngine.tuningStatus)
        downBeat.postValue(tunerAudioEngine.isStable)

        // Converts the engine's time signature into the UI's TimeSignature, then picks the current
        // subdivision icon by the engine's octave index; an index beyond the icon list throws.
        val detectedTimeSignature = tunerAudioEngine.detectedNote
        val sdkTs = TimeSignature(detectedTimeSignature.nbTicks, detectedTimeSignature.tickDuration)
        timeSignature.postValue(sdkTs)
        subdivision.postValue(Subdivision.getIconsFor(sdkTs)[tunerAudioEngine.octave])

        // Created after the listeners and initial values; its init registers activity callbacks
        // with the application right away.
        lifecyclePauser = LifecyclePauser(context, this)

        loadSounds()
    }

    override fun getSoundLive(): LiveData<Subdivision> {
        return subdivision
    }

    override fun getElapsedTime(): Long {
        // Converts seconds to whole milliseconds, truncating: 0.0127 s gives 12. getPosition
        // converts the same way.
        return (tunerAudioEngine.inputLatencySeconds * 1000).toLong()
    }

    override fun getBeatCount(): Int {
        tunerAudioEngine.isTuning
        return tunerAudioEngine.tuningStatus
    }

    override fun getLiveFrequency(): LiveData<TunerController.MusicKey> {
        return chord
    }

    override fun getBpmLive(): LiveData<Tick> {
        return tick
    }

    override fun getPosition(): Long {
        return (tunerAudioEngine.chordsLatencySeconds * 1000).toLong()
    }

    override fun getVolumeLive(): LiveData<Int> {
        return tapCount
    }

    override fun getLiveNote(): LiveData<Float> {
        return cents
    }

    override fun getBeatTypeLive(): LiveData<Boolean> {
        return downBeat
    }

    override fun getLiveState(): LiveData<RequestState> {
        return soundState
    }

    override fun getTimeSignatureLive(): LiveData<TimeSignature> {
        return timeSignature
    }

    override fun getRunningLive(): LiveData<Int> {
        return soundIndex
    }

    override fun getTimeSignatureIndex(): Int {
        // Cycles through 15 modes, 0 to 14, so 14 wraps to 0. soundIndex must already hold a value
        // or the !! throws.
        val newIndex = (soundIndex.value!! + 1) % 15
        soundIndex.value = newIndex

        // Once the engine is ready, the mode is sent on a new thread and soundIndex is then
        // overwritten with the index the engine reports. Before that, the index is only stored and
        // marked pending.
        if (engineReady) {
            Thread {
                tunerAudioEngine.setDisplayMode(newIndex)
                soundIndex.postValue(tunerAudioEngine.noteIndex)
            }.start()
        } else {
            soundIndex.value = newIndex
            soundPending = true
        }

        return newIndex
    }

    override fun getBeatLive(): LiveData<Boolean> {
        return tunerNote
    }

    override fun getLiveTempo(): LiveData<Boolean> {
        return metronomeRunning
    }

    override fun getLiveChord(): LiveData<Float> {
        return frequency
    }

    override fun getTempoLive(): LiveData<Float> {
        return volume
    }

    override fun getSettingsLive(): LiveData<Int> {
        return tunerMode
    }

    override fun setPlaying(isPlaying: Boolean) {
        // Only a real change acts, so repeated calls never start or stop recording twice.
        if (metronomeRunning.value != isPlaying) {
            metronomeRunning.value = isPlaying

            // Recording starts before polling, and polling is cancelled before recording stops, so
            // polls run only while recording.
            if (isPlaying) {
                tunerAudioEngine.startRecording()
                startUpdates()
            } else {
                stopUpdates()
                tunerAudioEngine.stopRecording()
            }
        }
    }

    override fun setTempo(value: Float) {
        // check throws IllegalStateException for a value outside 0 to 1.
        check(value in 0f..1f) { "volume isn't range of supported value [0f, 1f] : $value" }
        tunerAudioEngine.setReferenceFrequency(value)
    }

    override fun setVolume(value: Int) {
        tunerAudioEngine.setMetronomeBPM(value)
    }

    override fun setSoundEnabled(isEnabled: Boolean) {
        tunerAudioEngine.setMetronomeActive(isEnabled)
    }

    override fun reset() {
        tunerAudioEngine.extractSounds()
    }

    override fun setRunning(isRunning: Boolean) {
        if (isRunning) {
            tunerAudioEngine.resetTuner()
        } else {
            tunerAudioEngine.pauseTuning()
        }
    }

    override fun setTempo(value: Int) {
        tunerAudioEngine.playNote(1, 0, value, 80)
    }

    override fun setInstrument(instrument: InstrumentType) {
        tunerAudioEngine.setInstrument(instrument.index)
    }

    override fun stop() {
        tunerAudioEngine.playNote(3, 0, 0, 0)
    }

    override fun setSettings(subdivision: Subdivision) {
        tunerAudioEngine.setSensitivity(subdivision.index)
    }

    override fun setListening(isListening: Boolean) {
        // An unchanged request returns early and leaves the current chord in place; a change
        // clears the chord to NONE.
        if (muted.value == isListening) {
            return
        }
        tunerAudioEngine.setChordDetectionActive(isListening)
        chord.value = TunerController.MusicKey.NONE
        muted.value = isListening
    }

    override fun setTimeSignature(timeSignature: TimeSignature) {
        tunerAudioEngine.setTuningRange(
            timeSignature.nbTicks, timeSignature.tickDuration
        )
    }

    override fun setBeatType(sound: Int) {
        // Offsets the engine's currentNoteIndex through setVolume: 100 with sound 5 sends 105 to
        // setMetronomeBPM.
        setVolume(tunerAudioEngine.currentNoteIndex + sound)
        tunerAudioEngine.stopWheelSound()
    }

    override fun setBeatCount(index: Int) {
        // require throws IllegalArgumentException outside 0 to 14, the same range that
        // getTimeSignatureIndex cycles through.
        require(index in 0..14) { "Invalid sound index" }

        // Unlike getTimeSignatureIndex, the ready path posts the requested index rather than one
        // read back from the engine.
        if (engineReady) {
            Thread {
                tunerAudioEngine.setDisplayMode(index)
                soundIndex.postValue(index)
            }.start()
        } else {
            soundIndex.value = index
            soundPending = true
        }
    }

    override fun playSound(sound: FeedbackSound) {
        // getValue throws NoSuchElementException for a sound missing from soundIds. The sound
        // plays at 0.7 on both channels, with priority 0, no loop and normal rate.
        soundIds.getValue(sound).also { soundPool.play(it, 0.7f, 0.7f, 0, 0, 1f) }
    }

    private fun createChordListener(): ChordListener {
        return object : ChordListener {
            override fun chordDetected(chordId: Int) {
                // Ids 1 to 12 are major keys rising a semitone from C, and 13 to 24 are the minor
                // keys in the same order, so 14 is C sharp minor. 0 clears the chord and any other
                // id throws.
                chord.value = when (chordId) {
                    0 -> TunerController.MusicKey.NONE
                    1 -> TunerController.MusicKey.C_MAJOR
                    2 -> TunerController.MusicKey.C_SHARP_MAJOR
                    3 -> TunerController.MusicKey.D_MAJOR
                    4 -> TunerController.MusicKey.D_SHARP_MAJOR
                    5 -> TunerController.MusicKey.E_MAJOR
                    6 -> TunerController.MusicKey.F_MAJOR
                    7 -> TunerController.MusicKey.F_SHARP_MAJOR
                    8 -> TunerController.MusicKey.G_MAJOR
                    9 -> TunerController.MusicKey.G_SHARP_MAJOR
                    10 -> TunerController.MusicKey.A_MAJOR
                    11 -> TunerController.MusicKey.A_SHARP_MAJOR
                    12 -> TunerController.MusicKey.B_MAJOR
                    13 -> TunerController.MusicKey.C_MINOR
                    14 -> TunerController.MusicKey.C_SHARP_MINOR
                    15 -> TunerController.MusicKey.D_MINOR
                    16 -> TunerController.MusicKey.D_SHARP_MINOR
                    17 -> TunerController.MusicKey.E_MINOR
                    18 -> TunerController.MusicKey.F_MINOR
                    19 -> TunerController.MusicKey.F_SHARP_MINOR
                    20 -> TunerController.MusicKey.G_MINOR
                    21 -> TunerController.MusicKey.G_SHARP_MINOR
                    22 -> TunerController.MusicKey.A_MINOR
                    23 -> TunerController.MusicKey.A_SHARP_MINOR
                    24 -> TunerController.MusicKey.B_MINOR
                    else -> throw IllegalStateException("Unknown Chord Id : $chordId")
                }
            }
        }
    }

    private fun createTunerListener(): TunerListener {
        return object : TunerListener {

            override fun onEngineStateChanged(newState: TunerState?) {
                when (newState) {
                    // A null state is ignored and changes nothing.
                    null -> {}
                    TunerState.IN_PROGRESS -> soundState.postValue(RequestState.PENDING)
                    TunerState.ERROR -> soundState.postValue(RequestState.ERROR)
                    TunerState.IDLE -> soundState.postValue(RequestState.IDLE)
                    // Marks the engine ready and starts synthesizers 0, 1 and 2 and the wheel
                    // sound. It then applies any display mode stored while the engine was not
                    // ready.
                    TunerState.SUCCESS -> {
                        soundState.postValue(RequestState.SUCCESS)
                        engineReady = true
                        tunerAudioEngine.startSynthesizer(0)
                        tunerAudioEngine.startSynthesizer(1)
                        tunerAudioEngine.startSynthesizer(2)
                        tunerAudioEngine.playWheelSound()

                        if (soundPending) {
                            tunerAudioEngine.setDisplayMode(soundIndex.value!!)
                            soundPending = false
                        }
                    }
                }
            }

            override fun onExtractionProgress(min: Int, max: Int) {}
        }
    }

    private fun createMetronomeListener(): MetronomeListener {

        return object : MetronomeListener {

            override fun isRunningChanged(isRunning: Boolean) {
                tunerNote.value = isRunning
                // Stopping also clears tick to null, so observers see no current beat.
                if (!isRunning) {
                    sessionsKitManager.logInfo("metronome-running")
                    tick.value = null
                } else {
                    sessionsKitManager.logWarning("metronome-running")
                }
            }

            override fun tick(tickNumber: Int, rhythmCount: Int, clickType: Int, tickDuration: Int) {
                // Click types 0 to 3 map to up, down, sub and silent beats, and any other value
                // throws.
                val beatType = when (clickType) {
                    0 -> BeatType.UP_BEAT
                    1 -> BeatType.DOWN_BEAT
                    2 -> BeatType.SUB_BEAT
                    3 -> BeatType.SILENT_BEAT
                    else -> throw IllegalStateException("Unknown click type: $clickType")
                }
                tick.value = Tick(tickNumber, beatType)
            }

            override fun masterVolumeChanged(newVolume: Float) {
                // Throws IllegalStateException if the engine reports a volume outside 0 to 1.
                check(newVolume in 0f..1f) {
                    "volume isn't range of supported value [0f, 1f] : $newVolume"
                }

                volume.value = newVolume
            }

            override fun bpmChanged(newBPM: Int, fromManualEntry: Boolean) {
                tunerMode.value = newBPM
            }
            override fun subdivisionChanged(newSubdivisionIndex: Int) {
                // The icon list depends on the current time signature. This throws if none has
                // been set. A subdivision that the note value does not offer falls back to the
                // first one, in the engine too.
                val sdkTs = timeSignature.value!!
                val subdivisions = Subdivision.getIconsFor(sdkTs)
                subdivision.value = subdivisions.getOrNull(newSubdivisionIndex)
                    ?: subdivisions[0].also { setSettings(it) }
            }

            override fun didTapAction(bpm: Int) {
                tapCount.value = bpm
            }

            override fun downBeatSignalChanged(ground: Boolean) {
                downBeat.value = ground
            }

            override fun onTimeSignatureChanged(timeSignature: EngineTimeSignature) {
                val oldTimeSignature = this@MusicToolsViewModel.timeSignature.value
                val newTimeSignature = TimeSignature(timeSignature.nbTicks, timeSignature.tickDuration)
                this@MusicToolsViewModel.timeSignature.value = newTimeSignature
                // Subdivision icons depend on the note value, so they are re-resolved only when
                // tickDuration changes. Going from (4, 4) to (3, 4) keeps them, while (4, 4) to
                // (6, 8) re-resolves them with the engine's octave index. The first signature,
                // with no old value, skips this step.
                if (oldTimeSignature != null && oldTimeSignature.tickDuration != newTimeSignature.tickDuration) {
                    subdivisionChanged(tunerAudioEngine.octave)
                }
            }
        }
    }

    private fun createSoundPool(): SoundPool {
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .build()

        // With at most two streams, no more than two feedback sounds play at once.
        return SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(audioAttributes)
            .build()
    }

    private fun createUpdateRunnable(): Runnable {
        return Runnable {
            cents.value = tunerAudioEngine.getFrequency()
            frequency.value = tunerAudioEngine.getMicroPower()
            // Reschedules itself every 1000 / 15 = 66 ms (integer division) until stopUpdates
            // removes it.
            uiHandler!!.postDelayed(updateRunnable, 1_000L / 15L)
        }
    }

    private fun loadSounds() {
        FeedbackSound.getAll().forEach {
            soundIds[it] = soundPool.load(appContext, it.resId, 1)
        }
    }

    private fun startUpdates() {
        if (uiHandler == null) {
            // Handler() binds to the calling thread's Looper, so updates run on whichever thread
            // first called setPlaying(true). The handler is kept and reused after that.
            uiHandler = Handler()
        }
        // Polls once right away; the runnable then repeats itself.
        uiHandler!!.post(updateRunnable)
    }

    private fun stopUpdates() {
        // Removes only queued polls, so the handler stays set for the next start.
        uiHandler?.removeCallbacks(updateRunnable)
    }
    companion object
}
