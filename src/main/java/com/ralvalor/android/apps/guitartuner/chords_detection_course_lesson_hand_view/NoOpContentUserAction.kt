/*
 * Ignores every HandContentUserAction call; CyriRioCourseLessonHandViewContent uses it in edit
 * mode, keeping previews off AppServiceLocator.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_hand_view

import lessonhand.HandContentUserAction

class NoOpContentUserAction : HandContentUserAction {

    override fun onBackdropClicked() = Unit

    override fun onSheetClosed() = Unit

    override fun onAttachedToWindow() = Unit

    override fun onDetachedFromWindow() = Unit
}
