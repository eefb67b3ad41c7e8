/*
 * Ignores every ViewController call; CyriRioCourseLessonIntroViewContent uses it in edit mode, so
 * previews build no services.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_intro_view

import app.view.TextSink
import app.view.ViewController

class NoOpContentPresenter : ViewController {

    override fun show() = Unit

    override fun hide() = Unit

    override fun setOutput(screen: TextSink) = Unit

    override fun release() = Unit
}
