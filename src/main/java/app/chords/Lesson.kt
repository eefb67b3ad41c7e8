/*
 * Models lessons as a closed hierarchy where every lesson has an id and a chord list, and timed
 * lessons add a tempo per step and a time signature.
 */
package app.chords

import androidx.annotation.RawRes
import app.music.TunerController.MusicKey

sealed interface Lesson {

    val lessonId: String
    val chords: List<MusicKey>

    data class Learn(
        override val lessonId: String,
        override val chords: List<MusicKey>,
    ) : Lesson

    data class Sequence(
        override val lessonId: String,
        override val chords: List<MusicKey>,
    ) : Lesson

    sealed interface TimedLesson : Lesson {
        val bpmBySteps: List<Int>
        val timeSignature: TimeSignature

        data class Chords(
            override val lessonId: String,
            override val chords: List<MusicKey>,
            override val bpmBySteps: List<Int>,
        ) : TimedLesson {
            /**
             * Chords lessons are always in four-four time, and only Track lessons take the
             * signature as a constructor parameter.
             */
            override val timeSignature = TimeSignature.FOUR_FOUR_TIME
        }

        data class Track(
            override val lessonId: String,
            override val chords: List<MusicKey>,
            override val bpmBySteps: List<Int>,
            @RawRes
            val audioFileResId: Int,
            override val timeSignature: TimeSignature,
        ) : TimedLesson

        /**
         * The numerator is the number of beats per bar and the denominator the note value of one
         * beat, so THREE_FOUR_TIME means three quarter-note beats.
         */
        enum class TimeSignature(val numerator: Int, val denominator: Int) {
            FOUR_FOUR_TIME(numerator = 4, denominator = 4),
            THREE_FOUR_TIME(numerator = 3, denominator = 4),
        }
    }
}
