/*
 * Plays a timed chord lesson through IxraNorEngine, with the tuner.microphone property pointing at
 * a generated WAV. It checks the score, the saved result, and that unloading restores the
 * metronome. The test waits for the audio view model to reach SUCCESS, sets beat count 2 and waits
 * for it to run, and records the settings value. It then builds the engine with fakes that record
 * updateHighestScore and markCompleted. load must switch the settings to the lesson's 60, start
 * runs the lesson over 9.5 s of looper time, and unload must restore both the settings value and
 * sound 2.
 */
package app.ixranor

import testing.fake
import testing.Wav
import android.os.Looper
import android.os.SystemClock
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.ixranor.LessonEngineState.DetectionResult
import app.ixranor.LessonEngineState.LessonResultState
import app.ixranor.LessonEngineState.LessonResultState.ChordEntry
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import app.mainthread.MainThreadExecutorFactory
import app.music.MusicToolsViewModel
import app.music.RequestState
import app.music.TunerController.MusicKey
import app.timer.ElapsedTimer
import app.timer.HandlerTicker
import app.time.TimeManager
import audio.AudioConfig
import audio.filter.AudioFilterController
import audio2.AudioPlayer
import com.ralvalor.sdk.android.audioengine.tuner.TunerAudioEngineImpl
import developer.mode.DeveloperModeManager
import lessons.progress.CyriRioCourseResultManager
import logging.MessageSink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin

/** A timed lesson played into the microphone stand-in, against the metronome and the lesson clock. */
@RunWith(RobolectricTestRunner::class)
class IxraNorEngineTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Pairs of updateHighestScore's first two arguments, one per call.
     */
    private val saved = mutableListOf<Pair<Any?, Any?>>()
    /**
     * markCompleted's first argument, one per call.
     */
    private val completed = mutableListOf<Any?>()

    @After
    fun clearMicrophone() {
        System.clearProperty("tuner.microphone")
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Idles the looper and polls up to 200 times, 10 ms apart, for the running sound to equal
     * index. On timeout it returns silently and leaves the failure to the caller's assert.
     */
    private fun awaitSound(audio: MusicToolsViewModel, index: Int) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (audio.getRunningLive().value == index) return
            Thread.sleep(10)
        }
    }

    /** A 16-bit mono WAV: silence, then an A major chord (A3, C#4, E4) for 2.5 s. */
    private fun strumAfter(silenceMs: Int): String {
        val rate = 16000
        // Multiplying before dividing keeps integer precision. For 3,500 ms of silence: 16000 ×
        // 6000 / 1000 = 96,000 samples. The product stays within Int up to about 134 s of total
        // length.
        val samples = rate * (silenceMs + 2500) / 1000
        return Wav.write(rate, samples) { i ->
            val t = i.toDouble() / rate
            // Samples before rate × silenceMs / 1000 (56,000 for 3,500 ms) are zero. After that,
            // three unit sines are summed, so the peak stays under 3, and scaled by 8000 it stays
            // under 24,000, inside the 16-bit range.
            val chord = if (i < rate * silenceMs / 1000) 0.0 else listOf(220.0, 277.18, 329.63).sumOf { sin(2 * PI * it * t) }
            (chord * 8000).toInt()
        }.path
    }

    @Test
    fun playingTheLessonChordInTimeScoresItAndCompletesTheLessonThenUnloadRestoresTheMetronome() {
        // 3.5 s of silence, then 2.5 s of chord.
        System.setProperty("tuner.microphone", "wav:" + strumAfter(3500))
        val config = AudioConfig.getInstance(app)
        val sink = object : MessageSink {
            override fun logWarning(text: String) {}
            override fun logInfo(text: String) {}
        }
        val audio = MusicToolsViewModel(app, TunerAudioEngineImpl(app, config.sampleRate, config.framesPerBuffer, true), sink)
        audio.reset()
        // The same bounded wait for SUCCESS as in the other lesson tests.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (audio.liveState.value == RequestState.SUCCESS) return@repeat
            Thread.sleep(10)
        }
        // The metronome's stored sound, as its settings restore it at start.
        audio.setBeatCount(2)
        // Waits until the running sound reports 2 before the settings value is captured.
        awaitSound(audio, 2)
        // The settings value before the lesson; the test compares it again after unload.
        val bpmBefore = audio.getSettingsLive().value
        // One A major chord, with 60 as the value that load must put into the settings.
        val lesson = Lesson.TimedLesson.Chords("02_01", listOf(MusicKey.A_MAJOR), listOf(60))
        val mainThread = MainThreadExecutorFactory().create()
        // audio fills two of the parameters, so the engine gets one view model for both.
        val engine = IxraNorEngine(
            audio,
            fake<AudioPlayer> { _, _ -> null },
            fake<CyriRioCourseManager> { name, _ -> if (name == "getLesson") lesson else null },
            fake<CyriRioCourseResultManager> { name, args ->
                if (name == "updateHighestScore") saved += args!![0] to args[1]
                if (name == "markCompleted") completed += args!![0]
                null
            },
            AudioFilterController(audio, mainThread),
            ElapsedTimer(HandlerTicker(mainThreadPoster = mainThread), TimeManager { SystemClock.uptimeMillis() }),
            fake<DeveloperModeManager> { name, _ -> if (name == "isDeveloperModeEnabled") false else null },
            audio,
            mainThread,
        )

        engine.load("02_01")
        // Idling runs any work that load posted before the settings value is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60, audio.getSettingsLive().value)
        engine.start()
        // 9.5 s of looper time in total, past the 6 s that the WAV lasts.
        idle(8000)
        idle(1500)

        val ended = engine.currentLesson as LessonResultState
        assertEquals(LessonStatusCode.ENDED, ended.status.code)
        val result = ended.sequence.filterIsInstance<ChordEntry.Chord>().single().result
        // Either grade passes; if neither does, the message shows the result and the state.
        assertTrue("$result $ended", result == DetectionResult.PERFECT || result == DetectionResult.SUCCEED)
        // The saved score follows the grade: 150 for PERFECT, 100 otherwise.
        assertEquals(listOf("02_01" to if (result == DetectionResult.PERFECT) 150 else 100), saved)
        assertEquals(listOf("02_01"), completed)

        engine.unload()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(engine.currentLesson)
        // unload puts back the settings value captured before load.
        assertEquals(bpmBefore, audio.getSettingsLive().value)
        // The sound is loaded on a thread of its own, after the lesson's sound 0.
        awaitSound(audio, 2)
        assertEquals(2, audio.getRunningLive().value)
    }
}
