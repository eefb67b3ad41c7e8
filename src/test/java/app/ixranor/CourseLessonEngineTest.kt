/*
 * Runs CourseLessonEngine end to end with a real tuner audio engine, the tuner.microphone system
 * property set to a sine spec of the A major chord frequencies, and the main looper's clock
 * advanced by hand. The engine helper builds MusicToolsViewModel and waits for its live state to
 * reach SUCCESS. It then adds fakes for the course and result managers, and the result-manager
 * fake records each markCompleted id. Each test sets the property before building the engine, and
 * the @After clears it so the next test starts without it.
 */
package app.ixranor

import testing.fake
import android.os.Looper
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.ixranor.LessonEngineState.ChordDetectionState
import app.ixranor.LessonEngineState.DetectionResult
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import app.mainthread.MainThreadExecutorFactory
import app.music.MusicToolsViewModel
import app.music.RequestState
import app.music.TunerController.MusicKey
import audio.AudioConfig
import audio.filter.AudioFilterController
import com.ralvalor.sdk.android.audioengine.tuner.TunerAudioEngineImpl
import lessons.progress.CyriRioCourseResultManager
import logging.MessageSink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A Learn lesson played into the microphone stand-in, through chord detection and its filter. */
@RunWith(RobolectricTestRunner::class)
class CourseLessonEngineTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lesson ids passed to the result manager's markCompleted, in call order.
     */
    private val completed = mutableListOf<String>()

    @After
    fun clearMicrophone() {
        System.clearProperty("tuner.microphone")
    }

    /**
     * Moves Robolectric's main-looper clock forward by millis and runs every task that falls due
     * within that time.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun engine(lesson: Lesson): CourseLessonEngine {
        val config = AudioConfig.getInstance(app)
        val sink = object : MessageSink {
            override fun logWarning(text: String) {}
            override fun logInfo(text: String) {}
        }
        val audio = MusicToolsViewModel(app, TunerAudioEngineImpl(app, config.sampleRate, config.framesPerBuffer, true), sink)
        audio.reset()
        // Waits up to 500 rounds, 10 ms apart, for the live state to reach SUCCESS. return@repeat
        // only ends the current round, so any later rounds just idle and return without sleeping.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (audio.liveState.value == RequestState.SUCCESS) return@repeat
            Thread.sleep(10)
        }
        // getLesson answers the given lesson for whatever id is asked; every other call gets null.
        val courses = fake<CyriRioCourseManager> { name, _ -> if (name == "getLesson") lesson else null }
        // Records markCompleted's first argument; every call returns null.
        val results = fake<CyriRioCourseResultManager> { name, args -> if (name == "markCompleted") completed += args!![0] as String; null }
        val mainThread = MainThreadExecutorFactory().create()
        // The filter controller and the engine share the same main-thread executor.
        return CourseLessonEngine(audio, courses, results, AudioFilterController(audio, mainThread), mainThread)
    }

    @Test
    fun playingTheAskedChordEndsTheLessonAndSavesIt() {
        // Set before engine() builds the audio engine.
        System.setProperty("tuner.microphone", "sine:220+277.18+329.63")
        val engine = engine(Lesson.Learn("01_01", listOf(MusicKey.A_MAJOR)))
        val states = mutableListOf<LessonEngineState?>()
        engine.addListener(object : LessonEngineManager.LessonEngineListener {
            // currentLesson is read inside each change, so the last entry is the state left by the
            // latest change.
            override fun onStateChanged(oldState: LessonEngineState?) { states += engine.currentLesson }
        })

        engine.load("01_01")
        // Looper time moves 3 s and then 1.5 s more before the ended state is read.
        idle(3000)
        idle(1500)

        val ended = engine.currentLesson as ChordDetectionState
        assertEquals(LessonStatusCode.ENDED, ended.status.code)
        assertEquals(DetectionResult.SUCCEED, ended.attempts.single().result)
        // The passed Learn lesson marks 01_01 completed exactly once.
        assertEquals(listOf("01_01"), completed)

        engine.unload()
        assertNull(engine.currentLesson)
        // unload also notifies the listener, and by then currentLesson is null.
        assertEquals(null, states.last())
    }

    @Test
    fun aWrongChordFailsTheStepThenItIsAskedAgain() {
        System.setProperty("tuner.microphone", "sine:220+277.18+329.63")
        // The sequence asks for C major while the property still gives the A major frequencies, so
        // the attempt must fail.
        val engine = engine(Lesson.Sequence("01_02", listOf(MusicKey.C_MAJOR)))
        val results = mutableListOf<DetectionResult?>()
        engine.addListener(object : LessonEngineManager.LessonEngineListener {
            override fun onStateChanged(oldState: LessonEngineState?) {
                // The ?. chain gives null when the state is not a ChordDetectionState, and
                // single() throws unless there is exactly one attempt.
                results += (engine.currentLesson as? ChordDetectionState)?.attempts?.single()?.result
            }
        })

        engine.load("01_02")
        idle(3500)
        idle(1000)

        // The first three changes are nothing yet, the failed attempt, and then nothing again as
        // the step is asked anew.
        assertEquals(listOf(null, DetectionResult.FAILED, null), results.take(3))
        // The lesson stays LIVE after the failure, and nothing is marked completed.
        assertEquals(LessonStatusCode.LIVE, engine.currentLesson!!.status.code)
        assertEquals(emptyList<String>(), completed)
    }
}
