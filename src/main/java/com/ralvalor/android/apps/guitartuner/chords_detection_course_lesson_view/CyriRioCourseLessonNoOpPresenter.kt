/*
 * Stands in for the lesson presenter with attach and detach doing nothing, so the view can be
 * built in edit mode without services.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_view

import chords.detection.course.CyriRioCourseLessonPresenterContract
import guitar.chords.catalog.CyriRioScreen

class CyriRioCourseLessonNoOpPresenter : CyriRioCourseLessonPresenterContract {


    override fun detach() {
        // NoOp
    }

    override fun attach(view: CyriRioScreen) {
        // NoOp
    }

}
