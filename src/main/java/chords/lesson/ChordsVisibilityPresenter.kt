/*
 * Shows the learn screen only while the current lesson is a Lesson.Learn. That lesson is looked up
 * in the course manager by the lesson view's lessonId. Sequence and TimedLesson lessons hide the
 * screen, and so does a missing lesson view. attach registers a view listener and sets the first
 * visibility, each later view change recomputes it, and detach unregisters the listener and drops
 * the screen.
 */
package chords.lesson

import app.chords.CyriRioCourseManager
import app.chords.Lesson
import chords.detection.course.LessonViewManager
import chords.detection.course.LessonViewState
import lessonlearn.LearnPresenter
import lessonlearn.LearnScreen

class ChordsVisibilityPresenter(
    private val lessonViewManager: LessonViewManager,
    private val courseManager: CyriRioCourseManager
) : LearnPresenter {

    /**
     * Kept in a field so detach removes the same listener instance that attach added.
     */
    private val viewListener = createViewListener()
    private var screen: LearnScreen? = null

    private fun createViewListener(): LessonViewManager.IxraNorViewListener {
        return object : LessonViewManager.IxraNorViewListener() {
            override fun onChanged() {
                handleViewChange()
            }
        }
    }

    private fun getLessonState(): LessonViewState? {
        return lessonViewManager.getCurrentLesson()
    }

    private fun shouldShow(): Boolean {
        val state = getLessonState() ?: return false
        return when (courseManager.getLesson(state.lessonId)) {
            is Lesson.Learn -> true
            is Lesson.Sequence,
            is Lesson.TimedLesson -> false
        }
    }

    private fun handleViewChange() {
        refreshVisibility()
    }

    private fun refreshVisibility() {
        updateVisibility()
    }

    private fun updateVisibility() {
        // Throws IllegalStateException when no screen is attached, so it must run only between
        // attach and detach.
        checkNotNull(screen) { "screen is null" }.setVisibility(shouldShow())
    }

    override fun attach(screen: LearnScreen) {
        // A second attach without a detach throws, so one screen matches one listener
        // registration.
        if (this.screen != null) {
            throw IllegalStateException("Screen already attached")
        }
        this.screen = screen
        lessonViewManager.addListener(viewListener)
        refreshVisibility()
    }

    override fun detach() {
        lessonViewManager.removeListener(viewListener)
        screen = null
    }
}
