/*
 * Does nothing on either call; the ended view uses it when drawn in the layout editor preview.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_ended_view

import app.ads.view.Renderable
import app.ads.view.VisibilityTarget

class EndedEmptyPresenter : Renderable {

    override fun render() = Unit

    override fun bindVisibility(screen: VisibilityTarget) = Unit

}
