package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_view

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_view.CyriRioCourseLessonTimedSequenceEndedView
import androidx.recyclerview.widget.RecyclerView
import app.core.Clock
import app.di.AppContainer
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin

/**
 * The first timed lesson (E minor and A major at three tempos), for a user who has done the
 * chapter's first three lessons: its chord cells, the countdown, then the lesson's clock; the
 * chords strummed on time into the microphone score; when it ends, its ended screen shows and its
 * best score is saved.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class TimedLessonStartTest {

    @Test
    fun timedLessonListsItsChordsCountsDownScoresTheChordsPlayedEndsAndSavesItsScore() {
        // The lesson's clock reads the wall clock (app.core.Clock), which on a device moves with the
        // microphone and the main looper; here those run on the looper's clock, so the wall clock
        // follows it too.
        val wall = System.currentTimeMillis() - SystemClock.uptimeMillis()
        Clock::class.java.getDeclaredField("timeSource").apply { isAccessible = true }.set(Clock, { wall + SystemClock.uptimeMillis() })
        System.setProperty("tuner.microphone", "wav:" + firstStepStrummed())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = AppStart.toHome()
        // The new user's onboarding opened over home; the user leaves it (its placement ends).
        AppContainer.getLayerPlacementManager().clearPlacement()
        val results = AppServiceLocator.stringTuning
        listOf("lesson_id_01_01_01", "lesson_id_01_01_02", "lesson_id_01_01_03").forEach { results.markCompleted(it) }
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_learn
        shadowOf(Looper.getMainLooper()).idle()
        val engine = AppServiceLocator.tuningMode
        val time = AppServiceLocator.tunerColorScheme
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(10_000) { engine.currentLesson != null }
        assertEquals("lesson_id_01_01_04", engine.currentLesson!!.lessonId)
        // The lesson's chord cells are listed; the countdown's last step (its only way) starts the
        // lesson's clock, and the countdown gives way to the beat.
        assertTrue(home.findViewById<RecyclerView>(R.id.A1).adapter!!.itemCount > 0)
        AppStart.until(20_000) { time.isStarted() }
        assertTrue(time.isStarted())
        assertTrue(!home.findViewById<View>(R.id.y1).isShown)
        AppStart.until(60_000) { engine.currentLesson?.status?.code == LessonStatusCode.ENDED }
        // The lesson ends on its own clock (the second step's chords were not played), its ended
        // screen shows and the first step's chords score.
        val ended = endedView(home.window.decorView)!!
        AppStart.until(5_000) { ended.isShown }
        assertTrue(ended.isShown)
        assertTrue(results.getHighestScore("lesson_id_01_01_04")!! > 0)
    }

    /**
     * A 16-bit mono WAV, heard from the lesson's start (the microphone opens then): each chord of
     * its first step (E minor, A major, three times) strummed on time for 2 s.
     */
    private fun firstStepStrummed(): String {
        val rate = 16000
        val bar = 60_000L * 4 / 70 // one chord at the first step's 70 bpm in 4/4
        val chords = listOf(listOf(220.0, 277.18, 329.63), listOf(164.81, 196.0, 246.94, 329.63))
        val samples = (rate * bar * 7 / 1000).toInt()
        val data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        data.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) {
            val ms = i * 1000L / rate
            val tones = if (ms / bar in 1..6 && ms % bar < 2000) chords[(ms / bar % 2).toInt()] else emptyList()
            data.putShort((tones.sumOf { sin(2 * PI * it * i / rate) } * 6000).toInt().toShort())
        }
        return File.createTempFile("strums", ".wav").apply { deleteOnExit(); writeBytes(data.array()) }.path
    }

    private fun endedView(view: View): View? = when {
        view is CyriRioCourseLessonTimedSequenceEndedView -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { endedView(view.getChildAt(it)) }
        else -> null
    }
}
