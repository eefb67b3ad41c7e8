/*
 * Contract for a score view that receives a score view model and an update listener and can be
 * cleared.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_score_view;

public interface ScoreViewCallback {

    void setScoreSource(CyriRioCourseLessonTimedSequenceEndedScoreViewModel scoreSource);

    void setScoreListener(ScoreUpdateListener listener);

    void clear();
}
