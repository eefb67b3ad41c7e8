/*
 * Holds a finished lesson's score, maximum score and optional best score.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_score_view

data class CyriRioCourseLessonTimedSequenceEndedScoreViewModel(
    val score: Int,
    val maxScore: Int,
    val bestScore: Int?,
)
