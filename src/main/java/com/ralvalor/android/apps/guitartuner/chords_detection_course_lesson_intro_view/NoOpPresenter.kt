/*
 * Ignores attach and detach; CyriRioCourseLessonIntroView uses it in edit mode, so previews need
 * no tuning session.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_intro_view

import app.view.ChordsVisibilityContract as ViewHost
import app.view.CyriRioView as VisibilityTarget

internal class NoOpPresenter : ViewHost {

    override fun detach() = Unit

    override fun attachVisibility(screen: VisibilityTarget) = Unit
}
