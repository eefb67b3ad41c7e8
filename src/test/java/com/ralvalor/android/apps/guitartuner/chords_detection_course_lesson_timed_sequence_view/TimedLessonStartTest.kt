package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_view

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_view.CyriRioCourseLessonTimedSequenceEndedView
import androidx.recyclerview.widget.RecyclerView
import app.core.Clock
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import testing.AppStart
import testing.AppTestRunner
import testing.toLearnTab
import testing.Wav
import kotlin.math.PI
import kotlin.math.sin

/**
 * The first timed lesson (E minor and A major at 70, 88 and 120 bpm): a finished sequence lesson
 * whose ended screen is left alone moves on into it while the chords go on sounding. Then, from
 * the course card: its chord cells, the countdown, then the lesson's clock; played with one chord
 * early and one missed, its score on screen counts up to its end, the chords go on after it, its
 * ended screen shows and its best score is saved.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class TimedLessonStartTest {
    private val eMinor = listOf(164.81, 196.0, 246.94, 329.63)
    private val aMajor = listOf(220.0, 277.18, 329.63)

    @Test
    fun timedLessonFollowsTheSequenceLessonAndScoresEarlyAndMissedChordsOnScreenToItsEndWhileChordsSound() {
        // The lesson's clock reads the wall clock (app.core.Clock), which on a device moves with the
        // microphone and the main looper; here those run on the looper's clock, so the wall clock
        // follows it too.
        val wall = System.currentTimeMillis() - SystemClock.uptimeMillis()
        Clock::class.java.getDeclaredField("timeSource").apply { isAccessible = true }.set(Clock, { wall + SystemClock.uptimeMillis() })
        // E minor and A major in turn end the sequence lesson, and go on into the timed lesson
        // that follows; the pause from 13.5 s to 25 s leaves half its first step unplayed, which
        // ends it, and the chords sound on after its end.
        val home = toLearnTab(wav(45_000) { if (it < 13_500 || it > 25_000) inTurn(it) else emptyList() }, "lesson_id_01_01_01", "lesson_id_01_01_02")
        val engine = AppServiceLocator.tuningMode
        val time = AppServiceLocator.tunerColorScheme
        val results = AppServiceLocator.stringTuning
        // Animation frames follow the looper's clock too, as on a device: the ended screen's score
        // counts up, and then moves on, over the polls (Robolectric otherwise runs them at once).
        ShadowChoreographer.setPaused(true)
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(120_000) { engine.currentLesson?.lessonId == "lesson_id_01_01_04" && engine.currentLesson?.status?.code == LessonStatusCode.ENDED }
        assertEquals(LessonStatusCode.ENDED, engine.currentLesson!!.status.code)
        // The chords sound on after its end, and the user leaves it.
        runFor(20_000)
        home.onBackPressed()

        // From the course card, the chords strummed for 1.5 s from their starts (70 bpm in 4/4 from
        // 3428 ms, 88 bpm from 30070 ms, 120 bpm from 51046 ms, to the end at 63046 ms), the second
        // 600 ms early and the first at 120 bpm missed; then chords in turn after the end.
        val starts = List(6) { 3428L * (it + 1) } + List(6) { 30070L + 2727 * it } + List(6) { 51046L + 2000 * it }
        val strums = starts.mapIndexed { i, start -> (if (i == 1) start - 600 else start) to listOf(eMinor, aMajor)[i % 2] }
            .filterIndexed { i, _ -> i != 12 }
        System.setProperty("tuner.microphone", wav(75_000) { ms ->
            strums.lastOrNull { it.first <= ms }?.takeIf { ms - it.first < 1500 }?.second ?: if (ms > 64_000) inTurn(ms) else emptyList()
        })
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(10_000) { engine.currentLesson != null }
        assertEquals("lesson_id_01_01_04", engine.currentLesson!!.lessonId)
        // The lesson's chord cells are listed; the countdown's last step (its only way) starts the
        // lesson's clock, and the countdown gives way to the beat.
        assertTrue(home.findViewById<RecyclerView>(R.id.A1).adapter!!.itemCount > 0)
        AppStart.until(20_000) { time.isStarted() }
        assertTrue(time.isStarted())
        assertTrue(!home.findViewById<View>(R.id.y1).isShown)
        val shown = mutableListOf(0)
        AppStart.until(120_000) {
            home.findViewById<TextView>(R.id.B1).text.toString().toInt().let { if (it != shown.last()) shown += it }
            engine.currentLesson?.status?.code == LessonStatusCode.ENDED
        }
        // The score on screen counted up to the score saved; the ended screen shows, and the
        // chords go on after it.
        AppStart.until(2_000) { endedView(home.window.decorView)?.isShown == true }
        assertTrue(endedView(home.window.decorView)!!.isShown)
        runFor(8_000)
        assertEquals(shown.sorted().distinct(), shown)
        assertTrue(shown.size > 3)
        assertEquals(results.getHighestScore("lesson_id_01_01_04"), shown.last())
    }

    /** E minor and A major in turn, 1.5 s each. */
    private fun inTurn(ms: Long) = if (ms / 1500 % 2 == 0L) eMinor else aMajor

    /** Runs the main looper for [millis] of its clock. */
    private fun runFor(millis: Long) {
        val end = SystemClock.uptimeMillis() + millis
        AppStart.until(60_000) { SystemClock.uptimeMillis() >= end }
    }

    /** The microphone's source: a 16-bit mono WAV of [millis] ms sounding the tones (Hz) at each ms. */
    private fun wav(millis: Long, tones: (Long) -> List<Double>): String {
        val rate = 16000
        val samples = (rate * millis / 1000).toInt()
        return "wav:" + Wav.write(rate, samples) { i -> (tones(i * 1000L / rate).sumOf { sin(2 * PI * it * i / rate) } * 6000).toInt() }.path
    }

    private fun endedView(view: View): View? = when {
        view is CyriRioCourseLessonTimedSequenceEndedView -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { endedView(view.getChildAt(it)) }
        else -> null
    }
}
