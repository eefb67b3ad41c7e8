/*
 * Callback for score and step changes; each reports the current chord as a nullable Integer.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_score_view;

public interface ScoreUpdateListener {

    void onScoreUpdated(float cumulativeScore, long maxScore, Integer chord);

    void onStepChanged(Integer chord);

}
