package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_view

import android.view.View
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import testing.EndedScreenTaps
import testing.toLearnTab

/**
 * The first learn lesson (E minor) from the learn tab: the chord played into the microphone ends
 * it; its ended screen's title names the chord, its retry opens it again and next opens the
 * following lesson; back leaves that one (the course's interstitial, bound by home, loads the next
 * ad) and it opens again.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class LearnLessonStartTest {

    @Test
    fun learnLessonEndsRetriesGoesNextLeavesWithBackAndReopens() {
        val home = toLearnTab("sine:82.41+123.47+164.81+196+246.94+329.63")
        val taps = EndedScreenTaps(home)
        val engine = taps.engine
        // The course card's continue button opens the first lesson's intro, which loads it; the
        // chord heard three times ends it, and retry opens it again; when it ends again, next opens
        // the following lesson (A major).
        taps.tapWhenEnded(R.id.lesson_ended_retry, R.id.lesson_ended_next)
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(60_000) { taps.opened.size == 2 }
        assertEquals(listOf("lesson_id_01_01_01", "lesson_id_01_01_02"), taps.opened)
        // Each ended screen's title names the chord as the lesson does, coloured.
        assertEquals(List(2) { "You learned Em!" to listOf("Em") }, taps.titles)
        home.onBackPressed()
        assertNull(engine.currentLesson)
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(10_000) { engine.currentLesson != null }
        assertEquals("lesson_id_01_01_02", engine.currentLesson!!.lessonId)
    }
}
