/*
 * Runs the timed lesson presenter against a real lesson engine, audio view model and elapsed
 * timer, with fakes for the course, player, results, developer mode and home screen. The audio
 * engine is started and its beat count is set first, with the main looper run while waiting. After
 * the load, attach draws the lesson's cells, score and countdown. A countdown step of ONE then
 * starts the timer, scrolls, beats and swaps the visible parts. The screen fake logs every call,
 * and the test detaches and unloads at the end.
 */
package chords.detection.screen

import testing.fake
import android.os.Looper
import android.os.SystemClock
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.ixranor.IxraNorEngine
import app.mainthread.MainThreadExecutorFactory
import app.music.MusicToolsViewModel
import app.music.RequestState
import app.music.TunerController.MusicKey
import app.time.TimeManager
import app.timer.ElapsedTimer
import app.timer.HandlerTicker
import audio.AudioConfig
import audio.filter.AudioFilterController
import audio2.AudioPlayer
import chordcell.ChordCellViewModel
import com.ralvalor.sdk.android.audioengine.tuner.TunerAudioEngineImpl
import developer.mode.DeveloperModeManager
import home.HomeActivityManager
import lessons.progress.CyriRioCourseResultManager
import logging.MessageSink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import placeholder.PlaceholderItem

/** The timed lesson's content as its presenter draws it from the lesson engine. */
@RunWith(RobolectricTestRunner::class)
class CyriRioPlayPresenterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every screen call, as its method name and argument list, in call order. The assertions
     * either search it or compare it whole.
     */
    private val calls = mutableListOf<Pair<String, List<Any?>>>()

    @Test
    fun aLoadedTimedLessonShowsItsChordsAndRestsInTimeOrderAndTheCountdownStartsIt() {
        val config = AudioConfig.getInstance(app)
        val sink = object : MessageSink {
            override fun logWarning(text: String) {}
            override fun logInfo(text: String) {}
        }
        // A real audio engine using the sample rate and buffer size from the audio config. The
        // sink drops all log text.
        val audio = MusicToolsViewModel(app, TunerAudioEngineImpl(app, config.sampleRate, config.framesPerBuffer, true), sink)
        audio.reset()
        // Each round runs the main looper's queued work. While the live state is not yet SUCCESS,
        // it also sleeps 10 ms to give the engine time to start.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (audio.liveState.value == RequestState.SUCCESS) return@repeat
            Thread.sleep(10)
        }
        // The metronome's stored sound, which the engine keeps to restore on unload.
        audio.setBeatCount(2)
        // The same wait, here for the running beat count to read back the 2 just set.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (audio.getRunningLive().value == 2) return@repeat
            Thread.sleep(10)
        }
        val lesson = Lesson.TimedLesson.Chords("03_02", listOf(MusicKey.C_MAJOR, MusicKey.G_MAJOR), listOf(60, 80))
        val courses = fake<CyriRioCourseManager> { name, _ -> if (name == "getLesson") lesson else null }
        // The timer posts its ticks through the same main-thread executor given to the engine and
        // the filter, and reads time from the uptime clock.
        val mainThread = MainThreadExecutorFactory().create()
        val timer = ElapsedTimer(HandlerTicker(mainThreadPoster = mainThread), TimeManager { SystemClock.uptimeMillis() })
        val engine = IxraNorEngine(
            audio,
            fake<AudioPlayer> { _, _ -> null },
            courses,
            fake<CyriRioCourseResultManager> { _, _ -> null },
            AudioFilterController(audio, mainThread),
            timer,
            fake<DeveloperModeManager> { name, _ -> if (name == "isDeveloperModeEnabled") false else null },
            audio,
            mainThread,
        )
        // The home screen always reports RESUMED, and every other call answers null.
        val home = fake<HomeActivityManager> { name, _ ->
            if (name == "getStatus") HomeActivityManager.ActivityStatus.RESUMED else null
        }
        // Loaded before the presenter exists, so attach finds the lesson already in the engine.
        engine.load("03_02")
        val presenter = CyriRioPlayPresenter(audio, engine, courses, timer, home, mainThread)

        presenter.attach(fake<CyriRioScreen> { name, args -> calls += name to (args?.toList() ?: emptyList()); null })

        // A lead-in rest, the first step's chords, two rests bridging 60 to 80 bpm, the last step's chords.
        val steps = listOf(
            PlaceholderItem,
            ChordCellViewModel(MusicKey.C_MAJOR, 1), ChordCellViewModel(MusicKey.G_MAJOR, 2),
            PlaceholderItem, PlaceholderItem,
            ChordCellViewModel(MusicKey.C_MAJOR, 5), ChordCellViewModel(MusicKey.G_MAJOR, 6),
        )
        // The call log is the failure message, so a miss prints everything the screen received.
        assertTrue(calls.toString(), "submitViewModels" to listOf(steps) in calls)
        assertTrue(calls.toString(), "showScore" to listOf(0) in calls)
        // Before the start, the countdown is offered and the metronome ball stands still.
        assertTrue(calls.toString(), "stopBeat" to emptyList<Any?>() in calls)
        assertTrue(calls.toString(), "setCountdownVisible" to listOf(true) in calls)
        assertEquals("startCountdown", calls.last().first)

        // Cleared so the next comparison sees only what step ONE triggers, in exact order.
        calls.clear()
        presenter.onStep(ChordsStep.ONE)

        // The countdown's last step starts the lesson: the list stands at the lead-in rest, the ball
        // beats at its length (one 4/4 bar at 60 bpm), the countdown goes and a chords lesson shows
        // its practice part.
        assertTrue(timer.isStarted)
        assertEquals(
            listOf(
                "scrollTo" to listOf(0, 0f), "startBeat" to listOf(4000L),
                "setCountdownVisible" to listOf(false), "setBottomVisible" to listOf(true),
            ),
            calls,
        )
        presenter.detach()
        // Unloaded after detach, and the looper is then run so the unload's queued work finishes
        // before the test ends.
        engine.unload()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
