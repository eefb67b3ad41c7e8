package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import app.core.Clock
import app.ixranor.LessonEngineState.LessonResultState
import app.ixranor.LessonEngineState.LessonResultState.ChordEntry
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
 * The first timed lesson's ended screen, for a user who has done the chapter's first three
 * lessons: unplayed, the lesson stops after its first step and its ended screen shows the score
 * and the best score, and retry, which opens the lesson again; quit leaves it; played on time, the
 * lesson ends completed, its score beats the best and next opens the following lesson.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class TimedLessonEndedStartTest {
    private val engine get() = AppServiceLocator.tuningMode

    @Test
    fun endedScreenShowsScoreAndBestRetriesQuitsAndGoesNext() {
        // The lesson's clock reads the wall clock, which follows the looper here (see
        // TimedLessonStartTest).
        val wall = System.currentTimeMillis() - SystemClock.uptimeMillis()
        Clock::class.java.getDeclaredField("timeSource").apply { isAccessible = true }.set(Clock, { wall + SystemClock.uptimeMillis() })
        val home = toLearnTab("silence", "lesson_id_01_01_01", "lesson_id_01_01_02", "lesson_id_01_01_03")
        // Animation frames follow the looper's clock too, as on a device, so the ended screen's
        // score counts up over the polls (Robolectric otherwise runs an animation's frames at once).
        ShadowChoreographer.setPaused(true)
        val card = home.findViewById<View>(R.id.T1)
        card.performClick()
        // The microphone opens before the countdown, the lesson's clock after it.
        AppStart.until(20_000) { AppManagers.getAudioEngine().liveTempo.value == true }
        val opened = SystemClock.uptimeMillis()
        AppStart.until(20_000) { AppServiceLocator.tunerColorScheme.isStarted() }
        val countdown = SystemClock.uptimeMillis() - opened
        val lesson = engine.currentLesson as LessonResultState
        // Nothing played: the first step fails; the ended screen shows the score and the best,
        // retry and no next, and retry opens the lesson again.
        var ended = playToEnd(home)
        assertEquals("0 Best 0", ring(ended))
        assertFalse(ended.findViewById<View>(R.id.lesson_ended_next).isShown)
        tap(ended, R.id.lesson_ended_retry)
        AppStart.until(20_000) { engine.currentLesson != null }
        assertEquals("lesson_id_01_01_04", engine.currentLesson!!.lessonId)
        // Quit leaves it for the course card.
        tap(playToEnd(home), R.id.lesson_ended_quit)
        assertNull(engine.currentLesson)
        assertTrue(card.isShown && !ended.isShown)
        // The card opens it again, and each chord is strummed on time: the score beats the best,
        // both shown, and next opens the following lesson.
        System.setProperty("tuner.microphone", "wav:" + strummed(lesson, countdown))
        card.performClick()
        ended = playToEnd(home)
        val best = AppServiceLocator.stringTuning.getHighestScore("lesson_id_01_01_04")!!
        assertTrue(best > 0)
        AppStart.until(5_000) { ring(ended) == "$best Best $best" }
        assertEquals("$best Best $best", ring(ended))
        tap(ended, R.id.lesson_ended_next)
        AppStart.until(20_000) { engine.currentLesson != null }
        assertEquals("lesson_id_01_02_01", engine.currentLesson!!.lessonId)
    }

    /** Runs the lesson to its end; returns its ended screen's content once it shows. */
    private fun playToEnd(home: android.app.Activity): View {
        AppStart.until(300_000) { engine.currentLesson?.status?.code == LessonStatusCode.ENDED }
        val ended = find(home.window.decorView)!!
        AppStart.until(2_000) { ended.findViewById<View>(R.id.lesson_ended_quit).isShown }
        return ended
    }

    private fun tap(ended: View, id: Int) {
        val button = ended.findViewById<View>(id)
        assertTrue(button.isShown)
        button.performClick()
    }

    private fun find(view: View): View? = when (view) {
        is CyriRioCourseLessonTimedSequenceEndedViewContent -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    /** What the score ring shows: its score, then its label with the best score. */
    private fun ring(ended: View): String {
        val ring = ended.findViewById<View>(R.id.lesson_ended_score)
        var score = ""
        val label = StringBuilder()
        ring.draw(object : Canvas(Bitmap.createBitmap(ring.width, ring.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                score = text
            }

            override fun drawTextRun(text: CharSequence, start: Int, end: Int, contextStart: Int, contextEnd: Int, x: Float, y: Float, isRtl: Boolean, paint: Paint) {
                label.append(text, start, end)
            }
        })
        return "$score $label"
    }

    /**
     * A 16-bit WAV heard from the microphone's opening, [countdown] ms before the lesson's clock
     * starts: each chord of [lesson] strummed just after its start, for half its time.
     */
    private fun strummed(lesson: LessonResultState, countdown: Long): String {
        val tones = mapOf("E_MINOR" to listOf(164.81, 196.0, 246.94, 329.63), "A_MAJOR" to listOf(220.0, 277.18, 329.63))
        val chords = lesson.sequence.filterIsInstance<ChordEntry.Chord>()
        val rate = 16000
        val samples = ((countdown + lesson.endTime) * rate / 1000).toInt()
        return Wav.write(rate, samples) { i ->
            val ms = i * 1000L / rate - countdown - 100
            val chord = chords.firstOrNull { ms >= it.startTime && ms < it.startTime + it.duration / 2 }
            val sound = chord?.let { tones.getValue(it.chord.name) }.orEmpty()
            (sound.sumOf { sin(2 * PI * it * i / rate) } * 6000).toInt()
        }.path
    }
}
