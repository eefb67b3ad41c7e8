/*
 * Ignores both lifecycle calls; CyriRioCourseLessonHandView uses it in edit mode.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_hand_view

import lessonhand.HandViewUserAction

class NoOpUserAction : HandViewUserAction {

    override fun onAttachedToWindow() = Unit

    override fun onDetachedFromWindow() = Unit
}
