/*
 * Sets a screen's visibility flag from the kind of the current lesson. The flag is true only for a
 * Sequence lesson; it is false for Learn, for TimedLesson, or when there is no current lesson.
 * Attach subscribes to the view manager and applies the flag at once. Each later change applies it
 * again.
 */
package lesson

import app.chords.CyriRioCourseManager
import app.chords.Lesson
import chords.detection.course.LessonViewManager
import chords.detection.course.LessonViewState
import lessonsequence.DetectionLessonViewContract
import lessonsequence.DetectionLessonViewScreen

class DetectionLessonViewPresenter(
    private val viewManager: LessonViewManager,
    private val courseManager: CyriRioCourseManager
) : DetectionLessonViewContract {

    private var screen: DetectionLessonViewScreen? = null

    private fun currentLessonState(): LessonViewState? {
        return viewManager.getCurrentLesson()
    }

    private fun isLessonLocked(): Boolean {
        val lessonState = currentLessonState() ?: return false
        // The when is exhaustive over the three Lesson kinds, so adding a kind forces a decision
        // here.
        return when (courseManager.getLesson(lessonState.lessonId)) {
            is Lesson.Learn -> false
            is Lesson.Sequence -> true
            is Lesson.TimedLesson -> false
        }
    }

    private fun refreshVisibility() {
        updateScreenVisibility()
    }

    private fun updateScreenVisibility() {
        (screen ?: error("screen is null")).setVisibility(isLessonLocked())
    }

    /**
     * updateScreenVisibility throws IllegalStateException when no screen is attached, which is why
     * detach removes this listener.
     */
    private val viewListener = object : LessonViewManager.IxraNorViewListener() {
        override fun onChanged() {
            updateScreenVisibility()
        }

    }

    override fun detach() {
        viewManager.removeListener(viewListener)
        screen = null
    }

    override fun attach(screen: DetectionLessonViewScreen) {
        // Attaching a second screen without detach() throws IllegalStateException.
        check(this.screen == null) { "Screen already attached" }
        this.screen = screen
        viewManager.addListener(viewListener)

        refreshVisibility()
    }
}
