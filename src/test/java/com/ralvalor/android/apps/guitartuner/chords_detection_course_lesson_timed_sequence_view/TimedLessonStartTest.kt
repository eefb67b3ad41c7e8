package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_view

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_view.CyriRioCourseLessonTimedSequenceEndedView
import androidx.recyclerview.widget.RecyclerView
import app.di.AppContainer
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner

/**
 * The first timed lesson (E minor and A major at three tempos), for a user who has done the
 * chapter's first three lessons: its chord cells, the countdown, then the lesson's clock; when it
 * ends, its ended screen shows and its best score is saved.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class TimedLessonStartTest {

    @Test
    fun timedLessonListsItsChordsCountsDownRunsEndsAndSavesItsScore() {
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
        // The lesson ends on its own clock, its ended screen shows and its score is saved.
        val ended = endedView(home.window.decorView)!!
        AppStart.until(5_000) { ended.isShown }
        assertTrue(ended.isShown)
        assertNotNull(results.getHighestScore("lesson_id_01_01_04"))
    }

    private fun endedView(view: View): View? = when {
        view is CyriRioCourseLessonTimedSequenceEndedView -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { endedView(view.getChildAt(it)) }
        else -> null
    }
}
