/*
 * Scores timed lessons: each chord in each bpm step can earn at most PERFECT's 150 points, and the
 * star count is how many thresholds the score fraction reaches.
 */
package app.ixranor

import app.chords.Lesson

object ScoreCalculator {
    val thresholds = listOf(0.28f, 0.56f, 0.85f)

    private fun getMaxScore(lesson: Lesson.TimedLesson): Int {
        val points = LessonEngineState.DetectionResult.PERFECT.getPointsFor()
        val timeUnits = lesson.bpmBySteps.size
        return lesson.chords.size * timeUnits * points
    }

    /**
     * Example: 4 chords and 2 bpm steps give a maximum of 1200; a score of 700 is 0.58, which
     * passes 0.28 and 0.56, so 2 stars.
     */
    fun Lesson.TimedLesson.getStarCount(score: Int): Int {
        val scorePercent = score / getMaxScore(this).toFloat()
        return thresholds.count { scorePercent >= it }
    }

    fun Lesson.TimedLesson.isComplete(score: Int): Boolean {
        return (score / getMaxScore(this).toFloat()) >= 1.0f
    }

    fun LessonEngineState.DetectionResult.getPointsFor(): Int {
        return when (this) {
            LessonEngineState.DetectionResult.SUCCEED -> 100
            LessonEngineState.DetectionResult.PERFECT -> 150
            LessonEngineState.DetectionResult.NOT_DETECTED,
            LessonEngineState.DetectionResult.FAILED -> 0
        }
    }
}
