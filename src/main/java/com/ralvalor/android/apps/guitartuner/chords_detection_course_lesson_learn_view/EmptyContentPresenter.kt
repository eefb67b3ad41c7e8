package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_learn_view

import lessonlearn.ContentPresenter
import lessonlearn.ContentScreen

/**
 * No-op presenter for layout previews. Tapping play does nothing.
 */
class EmptyContentPresenter : ContentPresenter {

    override fun detach() {
        // Nothing to do
    }

    override fun attach(screen: ContentScreen) {
        // Nothing to do
    }

    override fun playChord() {
        // Nothing to do
    }
}
