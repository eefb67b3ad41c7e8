/*
 * A no-op LearnPresenter for the layout editor preview. It ignores the screen, so visibility stays
 * as inflated.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_learn_view

import lessonlearn.LearnPresenter
import lessonlearn.LearnScreen

class EmptyLearnPresenter : LearnPresenter {

    override fun detach() {
        // Nothing to do
    }

    override fun attach(screen: LearnScreen) {
        // Nothing to do
    }

}
