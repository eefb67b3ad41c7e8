/*
 * Exercises MusicToolsViewModel over TunerAudioEngineImpl with a silent message sink, advancing
 * Robolectric's main looper by hand. Sound extraction after reset may finish on another thread, so
 * awaitExtraction polls liveState until it settles. Microphone input is chosen through the
 * "tuner.microphone" system property, and played sounds are read back from Speaker.played(). Tests
 * cover extraction states and files, pitch and level polling, chord detection, metronome ticks, a
 * pack chosen before readiness, tap tempo, and pausing in the background.
 */
package app.music

import android.app.Activity
import android.os.Looper
import app.metronome.BeatType
import app.metronome.Tick
import audio.AudioConfig
import com.ralvalor.sdk.android.audioengine.tuner.TunerAudioEngineImpl
import logging.MessageSink
import nativeaudio.Speaker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The engine service as AppManagers builds it, over the native engine's stand-in. */
@RunWith(RobolectricTestRunner::class)
class MusicToolsViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sink = object : MessageSink {
        override fun logWarning(text: String) {}
        override fun logInfo(text: String) {}
    }

    @After
    fun clearMicrophone() {
        // System properties outlive a test in the same JVM, so clearing this keeps one test's
        // signal out of the next.
        System.clearProperty("tuner.microphone")
    }

    private fun create(): MusicToolsViewModel {
        val config = AudioConfig.getInstance(app)
        val engine = TunerAudioEngineImpl(app, config.sampleRate, config.framesPerBuffer, true)
        return MusicToolsViewModel(app, engine, sink)
    }

    /** As after the app's start: built, reset and its sounds extracted. */
    private fun boot(): MusicToolsViewModel = create().apply {
        reset()
        awaitExtraction(this)
    }

    /**
     * idleFor moves the looper clock ahead and runs all work due by then, so idle(500) plays out
     * half a second of polling or ticks at once.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Up to 500 rounds of a 10 ms sleep, about five seconds, each first running posted main-thread
     * work; it returns on SUCCESS or ERROR, and otherwise ends silently, leaving the caller's
     * asserts to fail.
     */
    private fun awaitExtraction(viewModel: MusicToolsViewModel) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (viewModel.liveState.value == RequestState.SUCCESS || viewModel.liveState.value == RequestState.ERROR) return
            Thread.sleep(10)
        }
    }

    @Test
    fun bootExtractsTheSoundsThenStartsTheSynths() {
        val viewModel = create()
        // Runs work posted during construction first; observeForever then delivers the current
        // value at once, which the expected list shows as IDLE.
        idle(0)
        val states = mutableListOf<RequestState>()
        viewModel.liveState.observeForever { states += it }

        viewModel.reset()
        awaitExtraction(viewModel)

        assertEquals(listOf(RequestState.IDLE, RequestState.PENDING, RequestState.SUCCESS), states)
        assertTrue(File(app.filesDir, "sampler_sounds/molette.mwma").isFile)
        // setTempo(45) is expected to play MIDI note 45 on synth 0 at velocity 80 from the
        // extracted classical guitar sounds, which only works once the synths have started.
        viewModel.setTempo(45)
        val note = "synth 0: note 45 velocity 80 from ${app.filesDir}/classical_guitar_flat_sounds/note_45.mwma at rate 1.0000"
        assertEquals(note, Speaker.played().last())
    }

    @Test
    fun bootReportsAnErrorWhenASoundCannotBeDecoded() {
        File(app.filesDir, "sampler_sounds").mkdirs()
        // A file at the sampler's opus path that is not an Ogg stream makes decoding fail, which
        // must end in ERROR.
        File(app.filesDir, "sampler_sounds/molette.opus").writeText("not an ogg stream")
        val viewModel = create().apply { reset() }

        awaitExtraction(viewModel)

        assertEquals(RequestState.ERROR, viewModel.liveState.value)
    }

    @Test
    fun frequencyAndLevelOfTheMicrophoneArePolledIntoLiveData() {
        System.setProperty("tuner.microphone", "sine:110")
        val viewModel = boot()

        viewModel.setPlaying(true)
        idle(500)
        // A 110 Hz sine must read within 0.5 Hz on liveNote and 0.8 within 0.02 on liveChord; with
        // "silence" both must be exactly zero.
        assertEquals(110f, viewModel.liveNote.value!!, 0.5f)
        assertEquals(0.8f, viewModel.liveChord.value!!, 0.02f)

        // Playing is stopped before the property changes and started after, so the restarted input
        // reads the new signal.
        viewModel.setPlaying(false)
        System.setProperty("tuner.microphone", "silence")
        viewModel.setPlaying(true)
        idle(500)
        assertEquals(0f, viewModel.liveNote.value!!)
        assertEquals(0f, viewModel.liveChord.value!!)
    }

    @Test
    fun aPlayedTriadIsReportedAsItsChord() {
        // 220, 277.18 and 329.63 Hz are A3, C#4 and E4, the A major triad; both setPlaying and
        // setListening are turned on.
        System.setProperty("tuner.microphone", "sine:220+277.18+329.63")
        val viewModel = boot()

        viewModel.setPlaying(true)
        viewModel.setListening(true)
        idle(1000)

        assertEquals(TunerController.MusicKey.A_MAJOR, viewModel.liveFrequency.value)
    }

    @Test
    fun metronomeTicksAtTheSetTempo() {
        val viewModel = boot()
        val ticks = mutableListOf<Tick?>()
        viewModel.bpmLive.observeForever { ticks += it }

        // setVolume(240) with one second of looper time gives a tick every 250 ms, at 0, 250, 500,
        // 750 and 1000 ms, so the index wraps after four beats and index 0 is the down beat.
        viewModel.setVolume(240)
        viewModel.setRunning(true)
        idle(1000)

        assertEquals(listOf(0, 1, 2, 3, 0), ticks.map { it?.index })
        val up = BeatType.UP_BEAT
        assertEquals(listOf(BeatType.DOWN_BEAT, up, up, up, BeatType.DOWN_BEAT), ticks.map { it?.beatType })
    }

    @Test
    fun aPackChosenBeforeTheEngineIsReadyClicksOnceItIs() {
        // The activity exists and the count is set before reset, and once extraction is done and
        // the metronome runs, the last sound is expected to be a bell click from metronome_sounds.
        Robolectric.buildActivity(Activity::class.java).setup()
        val viewModel = create()
        idle(0)
        viewModel.setBeatCount(5)

        viewModel.reset()
        awaitExtraction(viewModel)
        viewModel.setRunning(true)
        idle(100)

        assertTrue(Speaker.played().last().startsWith("metronome: ${app.filesDir}/metronome_sounds/bell_"))
    }

    @Test
    fun tapsSetTheTempoFromTheirInterval() {
        val viewModel = boot()

        // Each read of beatCount counts as a tap: two reads 500 ms apart give 2 taps and 60000 /
        // 500 = 120 on settingsLive.
        viewModel.beatCount
        idle(500)
        val taps = viewModel.beatCount
        idle(0)

        assertEquals(2, taps)
        assertEquals(120, viewModel.settingsLive.value)
    }

    @Test
    fun recordingAndOutputPauseTwoSecondsAfterBackgroundAndResume() {
        // After pause and stop liveTempo stays true at 1.9 s and is false by 2.1 s, and
        // setTempo(50) then plays nothing; starting the activity again must make liveTempo true at
        // once so the note plays.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val viewModel = boot()
        viewModel.setPlaying(true)

        activity.pause().stop()
        idle(1900)
        assertTrue(viewModel.liveTempo.value!!)
        idle(200)
        assertFalse(viewModel.liveTempo.value!!)
        viewModel.setTempo(50)
        assertFalse(Speaker.played().lastOrNull().orEmpty().startsWith("synth 0: note 50 "))

        activity.start()
        assertTrue(viewModel.liveTempo.value!!)
        viewModel.setTempo(50)
        assertTrue(Speaker.played().last().startsWith("synth 0: note 50 "))
    }
}
