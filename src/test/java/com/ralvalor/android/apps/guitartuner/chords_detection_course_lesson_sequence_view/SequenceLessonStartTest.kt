package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_view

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
import testing.Wav
import java.io.File
import kotlin.math.PI
import kotlin.math.sin

/**
 * The first sequence lesson (E minor, A major, three times), for a user who has done the
 * chapter's two learn lessons: back leaves it and the course card opens it again; the chords
 * played in turn into the microphone end it; its ended screen's title names the chords, its retry
 * opens it again and next opens the following lesson.
 */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class SequenceLessonStartTest {

    @Test
    fun sequenceLessonLeavesWithBackReopensEndsRetriesAndGoesNext() {
        val eMinor = doubleArrayOf(82.41, 123.47, 164.81, 196.0, 246.94, 329.63)
        val aMajor = doubleArrayOf(110.0, 164.81, 220.0, 277.18, 329.63)
        val home = toLearnTab("wav:" + chordsInTurn(eMinor, aMajor), "lesson_id_01_01_01", "lesson_id_01_01_02")
        val taps = EndedScreenTaps(home)
        val engine = taps.engine
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(10_000) { engine.currentLesson != null }
        assertEquals("lesson_id_01_01_03", engine.currentLesson!!.lessonId)
        home.onBackPressed()
        assertNull(engine.currentLesson)
        // The card opens it again; each chord asked is heard in its turn, the last ends the
        // lesson, and retry opens it again; when it ends again, next opens the following lesson.
        taps.tapWhenEnded(R.id.lesson_ended_retry, R.id.lesson_ended_next)
        home.findViewById<View>(R.id.T1).performClick()
        AppStart.until(120_000) { taps.opened.size == 2 }
        assertEquals(listOf("lesson_id_01_01_03", "lesson_id_01_01_04"), taps.opened)
        // Each ended screen's title names the chords as the lesson does, coloured.
        assertEquals(List(2) { "You played Em & A!" to listOf("Em", "A") }, taps.titles)
    }

    /** A 16-bit WAV in which the chords (their tones in Hz) take turns, 1.5 s each, for 90 s. */
    private fun chordsInTurn(vararg chords: DoubleArray): File {
        val rate = 16_000
        val samples = rate * 90
        return Wav.write(rate, samples) { i ->
            val tones = chords[i * 2 / (3 * rate) % chords.size]
            (tones.sumOf { sin(2 * PI * it * i / rate) } * 0.8 / tones.size * 32767).toInt()
        }
    }
}
