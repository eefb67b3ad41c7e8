package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_view

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.view.View
import app.di.AppContainer
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner

/**
 * The first learn lesson (E minor) from the learn tab: the chord played into the microphone ends
 * it; its ended screen's retry opens it again and next opens the following lesson; back leaves
 * that one (the course's interstitial, bound by home, loads the next ad) and it opens again.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class LearnLessonStartTest {

    @Test
    fun learnLessonEndsRetriesGoesNextLeavesWithBackAndReopens() {
        System.setProperty("tuner.microphone", "sine:82.41+123.47+164.81+196+246.94+329.63")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = AppStart.toHome()
        // The new user's onboarding opened over home; the user leaves it (its placement ends).
        AppContainer.getLayerPlacementManager().clearPlacement()
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_learn
        shadowOf(Looper.getMainLooper()).idle()
        val engine = AppServiceLocator.tuningMode
        // The user taps a button of the ended screen as soon as it shows (the stand-in engine's
        // clock can pass the screen's 4 s wait before the next lesson within one poll).
        var whenEnded: (() -> Unit)? = null
        var tapped = false
        engine.addListener(object : LessonEngineManager.LessonEngineListener {
            override fun onStateChanged(oldState: LessonEngineState?) {
                if (engine.currentLesson?.status?.code != LessonStatusCode.ENDED) return
                val tap = whenEnded ?: return
                whenEnded = null
                Handler(Looper.getMainLooper()).post {
                    assertTrue(home.findViewById<View>(R.id.lesson_ended_retry).isShown)
                    tap()
                    tapped = true
                }
            }
        })
        // The course card's continue button opens the first lesson's intro, which loads it; the
        // chord heard three times ends it, and retry opens it again.
        whenEnded = { home.findViewById<View>(R.id.lesson_ended_retry).performClick() }
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(30_000) { tapped && engine.currentLesson?.status?.code == LessonStatusCode.LIVE }
        assertEquals("lesson_id_01_01_01", engine.currentLesson!!.lessonId)
        // Next opens the following lesson (A major).
        tapped = false
        whenEnded = { home.findViewById<View>(R.id.lesson_ended_next).performClick() }
        AppStart.until(30_000) { tapped && engine.currentLesson != null }
        assertEquals("lesson_id_01_01_02", engine.currentLesson!!.lessonId)
        home.onBackPressed()
        assertNull(engine.currentLesson)
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(10_000) { engine.currentLesson != null }
        assertEquals("lesson_id_01_01_02", engine.currentLesson!!.lessonId)
    }
}
