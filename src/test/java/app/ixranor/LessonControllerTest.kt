/*
 * Loads course lessons through LessonController with a real audio engine and the tuner.microphone
 * property set to the A major chord frequencies. It checks detection, the logged calls and the
 * controller's guards. The controller helper waits for the audio view model to reach SUCCESS, then
 * fills the remaining collaborators with fakes. The first fake and the interstitial controller
 * record their calls into calls, and the home manager reports RESUMED. The second test passes the
 * real course catalog as the course manager and starts the lesson from an intro request instead of
 * a direct load.
 */
package app.ixranor

import testing.fake
import ads.CyriRioCourseAdsInterstitialManager
import analytics2.AnalyticsLogger
import android.os.Looper
import app.ads.control.InterstitialController
import app.chords.CourseCatalog
import app.chords.CyriRioCourseManager
import app.handler.BackgroundPosterFactory
import app.chords.Lesson
import app.ixranor.LessonEngineState.ChordDetectionState
import app.ixranor.LessonEngineState.DetectionResult
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import app.mainthread.MainThreadExecutorFactory
import app.view.DefaultObservableState
import app.view.IntroContentPresenterImpl
import app.view.IntroPresenterImpl
import app.view.LessonIntroRequest
import app.view.TextSink
import chords.detection.course.CyriRioCourseLessonStateManager
import resources.ContextStringProvider
import app.music.MusicToolsViewModel
import app.music.RequestState
import app.music.TunerController.MusicKey
import audio.AudioConfig
import audio.filter.AudioFilterController
import com.ralvalor.sdk.android.audioengine.tuner.TunerAudioEngineImpl
import home.HomeActivityManager
import logging.MessageSink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A course lesson loaded through the controller, played into the microphone stand-in. */
@RunWith(RobolectricTestRunner::class)
class LessonControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One shared log for both tests. It gets the first fake's method name with up to three
     * arguments, the interstitial controller's method names, and, in the intro test, the text
     * sink's entries.
     */
    private val calls = mutableListOf<String>()

    @After
    fun clearMicrophone() {
        System.clearProperty("tuner.microphone")
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * getLesson answers the given lesson for any id.
     */
    private fun controller(lesson: Lesson) = controller(fake<CyriRioCourseManager> { name, _ -> if (name == "getLesson") lesson else null })

    private fun controller(courses: CyriRioCourseManager): LessonController {
        val config = AudioConfig.getInstance(app)
        val sink = object : MessageSink {
            override fun logWarning(text: String) {}
            override fun logInfo(text: String) {}
        }
        val audio = MusicToolsViewModel(app, TunerAudioEngineImpl(app, config.sampleRate, config.framesPerBuffer, true), sink)
        audio.reset()
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (audio.liveState.value == RequestState.SUCCESS) return@repeat
            Thread.sleep(10)
        }
        val mainThread = MainThreadExecutorFactory().create()
        // getStatus answers RESUMED; every other call gets null.
        val home = fake<HomeActivityManager> { name, _ -> if (name == "getStatus") HomeActivityManager.ActivityStatus.RESUMED else null }
        return LessonController(
            fake { name, args -> calls += "$name ${args?.take(3)}"; null },
            audio,
            fake { _, _ -> null },
            CyriRioCourseAdsInterstitialManager(fake<InterstitialController> { name, _ -> calls += name; null }),
            courses,
            fake { _, _ -> null },
            AudioFilterController(audio, mainThread),
            fake { _, _ -> null },
            fake { _, _ -> null },
            home,
            fake { _, _ -> null },
            mainThread,
        )
    }

    @Test
    fun theChordPlayedIntoTheMicrophonePassesTheLearnStep() {
        System.setProperty("tuner.microphone", "sine:220+277.18+329.63")
        val controller = controller(Lesson.Learn("01_01", listOf(MusicKey.A_MAJOR)))
        var changes = 0
        controller.addListener(object : LessonEngineManager.LessonEngineListener {
            override fun onStateChanged(oldState: LessonEngineState?) { changes++ }
        })

        controller.load("01_01")
        // A second load while a lesson is loaded throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { controller.load("01_01") }
        idle(3000)
        idle(1500)

        val ended = controller.currentLesson as ChordDetectionState
        assertEquals(LessonStatusCode.ENDED, ended.status.code)
        assertEquals(DetectionResult.SUCCEED, ended.attempts.single().result)
        assert(changes > 0)

        controller.unload()
        assertNull(controller.currentLesson)
        // The whole log: two logger calls for 01_01 in LEARN mode, then loadInterstitial from the
        // interstitial controller.
        assertEquals(listOf("logModeChange [01_01, LEARN]", "logLessonDetails [01_01, LEARN, true]", "loadInterstitial"), calls)
        // After unload, with no lesson loaded, start throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { controller.start() }
    }

    @Test
    fun aLessonOpenedFromTheCourseIntroLoadsAndPassesOnThePlayedChord() {
        System.setProperty("tuner.microphone", "sine:220+277.18+329.63")
        val catalog = CourseCatalog(ContextStringProvider(app), MainThreadExecutorFactory().create(), BackgroundPosterFactory().createPoster("courses"))
        catalog.initialize()
        // getCourses fails until the catalog has loaded on the courses poster. Each failure sleeps
        // 10 ms and idles the looper, for up to 200 tries; once it succeeds, the remaining rounds
        // just call it again.
        repeat(200) { if (runCatching { catalog.getCourses() }.isFailure) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        val controller = controller(catalog)
        // Wraps the controller so the lesson picked through the intro can be read back below with
        // getCurrentLesson.
        val lessonView = CyriRioCourseLessonStateManager(controller)
        // Both intro presenters take this one state, and setting a request on it is what starts
        // the flow.
        val request = DefaultObservableState()
        val shown = mutableListOf<Boolean>()
        // Records each visibility change; the last assert expects false, true, false.
        IntroPresenterImpl(request).attachVisibility { shown += it }
        val badge = IntroContentPresenterImpl(fake { _, _ -> null }, Any(), catalog, controller, request, fake { _, _ -> null },
            fake { _, _ -> null }, fake { _, _ -> null }, ContextStringProvider(app), MainThreadExecutorFactory().create())
        // setText, setTag and reset log as title, tag and in, and setDelay logs out.
        badge.setOutput(object : TextSink {
            override fun setText(text: CharSequence) { calls += "title $text" }
            override fun setChecked(checked: Boolean) {}
            override fun setTag(tag: String) { calls += "tag $tag" }
            override fun reset() { calls += "in" }
            override fun dismiss() {}
            override fun setDelay(delay: Long) { calls += "out" }
        })

        // After the request, the last three entries must be the course title, the 2 / 10 tag and
        // in.
        request.setState(LessonIntroRequest("lesson_id_01_01_02"))
        assertEquals(listOf("title Chords course 1", "tag 2 / 10", "in"), calls.takeLast(3))
        // Only after hide does the lesson view report lesson_id_01_01_02 as the current lesson.
        badge.hide()
        assertEquals("lesson_id_01_01_02", lessonView.getCurrentLesson()!!.lessonId)
        badge.release()
        // Visibility went false, true, false over the whole flow, ending after release.
        assertEquals(listOf(false, true, false), shown)
        idle(3000)
        idle(1500)

        val state = controller.currentLesson as ChordDetectionState
        // Only the first attempt's result is checked.
        assertEquals(DetectionResult.SUCCEED, state.attempts.first().result)
    }
}
