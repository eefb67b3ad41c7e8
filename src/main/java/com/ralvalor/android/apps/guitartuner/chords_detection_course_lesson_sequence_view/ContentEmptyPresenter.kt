/*
 * Ignores attach and detach; the lesson content view uses it in the layout editor preview so no
 * tuningMode lookup happens there.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_view

import lessonsequence.DetectionLessonListener
import lessonsequence.LessonScreen

class ContentEmptyPresenter : LessonScreen {

    override fun attach(listener: DetectionLessonListener) = Unit

    override fun detach() = Unit

}
