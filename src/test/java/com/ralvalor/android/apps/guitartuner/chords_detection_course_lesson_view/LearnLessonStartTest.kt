package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_view

import android.Manifest
import android.os.Looper
import android.view.View
import app.di.AppContainer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner

/**
 * The first learn lesson from the learn tab: it opens, back leaves it (the course's interstitial,
 * bound by home, loads the next ad), and it opens again.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class LearnLessonStartTest {

    @Test
    fun learnLessonLeavesWithBackAndReopens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = AppStart.toHome()
        // The new user's onboarding opened over home; the user leaves it (its placement ends).
        AppContainer.getLayerPlacementManager().clearPlacement()
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_learn
        shadowOf(Looper.getMainLooper()).idle()
        val engine = AppServiceLocator.tuningMode
        // The course card's continue button opens the first lesson's intro, which loads it.
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(10_000) { engine.currentLesson != null }
        assertEquals("lesson_id_01_01_01", engine.currentLesson!!.lessonId)
        home.onBackPressed()
        assertNull(engine.currentLesson)
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(10_000) { engine.currentLesson != null }
        assertEquals("lesson_id_01_01_01", engine.currentLesson!!.lessonId)
    }
}
