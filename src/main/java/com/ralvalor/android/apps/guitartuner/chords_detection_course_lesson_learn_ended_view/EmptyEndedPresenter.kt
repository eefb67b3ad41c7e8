/*
 * A no-op IntroPresenter for the layout editor preview. Because attach and detach do nothing, the
 * view keeps its inflated visibility.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_learn_ended_view

import zenlador.ChordsVisibilityContract
import app.chords.lesson.IntroPresenter

class EmptyEndedPresenter : IntroPresenter {

    override fun detach() {
        // Nothing to do
    }

    override fun attach(screen: ChordsVisibilityContract) {
        // Nothing to do
    }

}
