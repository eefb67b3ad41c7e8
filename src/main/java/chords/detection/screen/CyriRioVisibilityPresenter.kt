/*
 * Shows or hides a screen depending on whether the lesson held by LessonViewManager is a timed
 * lesson. attach stores the screen, registers a listener and sets visibility at once; each change
 * notification recomputes it, and detach unregisters and clears the screen. No lesson, or any
 * non-timed lesson type, means hidden.
 */
package chords.detection.screen

import app.chords.CyriRioCourseManager
import app.chords.Lesson
import chords.detection.course.LessonViewManager
import chords.detection.course.LessonViewState

class CyriRioVisibilityPresenter(
    private val cyriRioCourseLessonViewManager: LessonViewManager,
    private val cyriRioCourseManager: CyriRioCourseManager,
) : Presenter {

    private var screen: Screen? = null

    /**
     * Built from a class rather than an interface, hence the constructor call.
     */
    private val listener = object : LessonViewManager.IxraNorViewListener() {
        override fun onChanged() {
            updateVisibility()
        }
    }

    /**
     * @return null if no state
     */
    private fun lessonViewState(): LessonViewState? {
        return cyriRioCourseLessonViewManager.getCurrentLesson()
    }

    /**
     * False if no state or if the lesson is not a timed one
     */
    private fun isVisibleLesson(): Boolean {
        val viewState = lessonViewState() ?: return false
        val lesson = cyriRioCourseManager.getLesson(viewState.lessonId)

        return when (lesson) {
            is Lesson.TimedLesson -> true
            is Lesson.Learn,
            is Lesson.Sequence,
                -> false
        }
    }

    private fun refreshVisibility() {
        updateVisibility()
    }

    private fun updateVisibility() {
        // Unlike the play presenter, a missing screen throws IllegalStateException here instead of
        // returning quietly.
        val screen = screen ?: error("screen is null")

        screen.setVisibility(isVisibleLesson())
    }

    override fun detach() {
        cyriRioCourseLessonViewManager.removeListener(listener)
        screen = null
    }

    override fun attach(screen: Screen) {
        // check throws IllegalStateException when attach is called twice without detach.
        check(this.screen == null) {
            "Screen already attached"
        }

        this.screen = screen

        cyriRioCourseLessonViewManager.addListener(listener)

        refreshVisibility()
    }
}
