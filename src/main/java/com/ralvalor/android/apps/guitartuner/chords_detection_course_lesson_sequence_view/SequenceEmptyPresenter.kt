/*
 * Ignores attach and detach; the sequence view uses it in the layout editor preview.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_view

import lessonsequence.DetectionLessonViewContract
import lessonsequence.DetectionLessonViewScreen

class SequenceEmptyPresenter : DetectionLessonViewContract {

    override fun attach(screen: DetectionLessonViewScreen) = Unit

    override fun detach() = Unit

}
