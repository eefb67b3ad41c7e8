package app.ixranor

import app.music.TunerController.MusicKey

/**
 * The state a lesson engine publishes to the lesson screens: step-by-step chord detection for
 * Learn and Sequence lessons, a timed chord sequence for timed lessons.
 */
sealed class LessonEngineState {
    abstract val lessonId: String
    abstract val status: LessonStatus

    /**
     * How one chord of a lesson was played: PERFECT is in time and SUCCEED is right but late.
     */
    enum class DetectionResult {
        SUCCEED,
        PERFECT,
        NOT_DETECTED,
        FAILED,
    }

    data class LessonStatus(val code: LessonStatusCode, val stepIndex: Int = 0) {
        enum class LessonStatusCode {
            LIVE,
            ENDED,
        }
    }

    /**
     * One attempt per lesson chord, played in order; stepIndex is the chord being asked for.
     */
    data class ChordDetectionState(
        override val lessonId: String,
        override val status: LessonStatus,
        val stepIndex: Int,
        val attempts: List<ChordAttempt>,
    ) : LessonEngineState() {
        data class ChordAttempt(val key: MusicKey, val result: DetectionResult?)
    }

    /**
     * The time-ordered chords and rests of a timed lesson; each step repeats the lesson chords
     * from stepStarts[step], chordsPerStep entries long. Times are in ms from the lesson start.
     */
    data class LessonResultState(
        override val lessonId: String,
        override val status: LessonStatus,
        val endTime: Long,
        val chordsPerStep: Int,
        val sequence: List<ChordEntry>,
        val stepStarts: List<Int>,
    ) : LessonEngineState() {
        sealed class ChordEntry {
            abstract val startTime: Long
            abstract val duration: Long

            data class Rest(override val startTime: Long, override val duration: Long) : ChordEntry()

            data class Chord(
                val chord: MusicKey,
                override val startTime: Long,
                override val duration: Long,
                val window: LongRange,
                val result: DetectionResult?,
            ) : ChordEntry()
        }
    }
}
