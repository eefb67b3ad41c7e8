/*
 * Sets whether the attached screen is visible, using three sources: the view manager's current
 * lesson, the engine's current lesson state and the course manager's lesson definition. attach
 * stores the screen, registers one listener on the engine manager and one on the view manager, and
 * sets the visibility at once. Every callback from either listener recomputes the visibility from
 * scratch. detach unregisters both listeners and clears the screen. Only one screen can be
 * attached at a time; attaching a second one without detaching first throws.
 */
package app.chords.lesson

import app.chords.CyriRioCourseManager
import app.chords.Lesson
import chords.detection.course.LessonViewManager
import chords.detection.course.LessonViewState
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import zenlador.ChordsVisibilityContract

/**
 * Controls the visibility of a screen that is shown once a learn lesson has ended.
 */
internal class IxraNorIntroPresenter(
    private val engineManager: LessonEngineManager,
    private val courseManager: CyriRioCourseManager,
    private val lessonViewManager: LessonViewManager,
) :
    IntroPresenter {

    /**
     * Non-null only between attach and detach; updateVisibility throws when it is null.
     */
    private var screen: ChordsVisibilityContract? = null

    /**
     * Each listener is created once so detach removes the same instance that attach added.
     */
    private val engineListener = createEngineListener()
    private val viewListener = createViewListener()

    override fun attach(screen: ChordsVisibilityContract) {
        if (this.screen != null) {
            throw IllegalStateException("Screen already attached")
        }
        this.screen = screen

        // The screen is stored before the listeners are registered, so any callback they deliver
        // finds a screen to update.
        engineManager.addListener(engineListener)
        lessonViewManager.addListener(viewListener)

        // Applies the current state immediately instead of waiting for the first change.
        refreshNow()
    }

    override fun detach() {
        engineManager.removeListener(engineListener)
        lessonViewManager.removeListener(viewListener)
        // Cleared so that attach can be called again.
        screen = null
    }

    // region lifecycle

    private fun refreshNow() {
        updateVisibility()
    }

    // region screen updates

    /**
     * Visible when the engine has ended the lesson shown in the view
     * and that lesson is a learn lesson.
     */
    private fun shouldShow(): Boolean {

        // If any of the three lookups returns null, the screen is hidden.
        val viewState = getCurrentCourseState() ?:  return false

        val engineState = getEngineStatus() ?: return false

        val lesson = getCurrentLesson() ?: return false


        // For example, if the view shows lesson "x", the engine reports lesson "x" with status
        // ENDED, and "x" is a Learn lesson, this returns true; if "x" is a Sequence or
        // TimedLesson, or the engine is on another lesson, it returns false.
        return  viewState.lessonId == engineState.lessonId &&
       engineState.status.code == LessonEngineState.LessonStatus.LessonStatusCode.ENDED &&
           when (lesson) {
            is Lesson.Sequence -> false
            is Lesson.Learn -> true
            is Lesson.TimedLesson -> false
        }
    }

    private fun updateVisibility() {
        screen?.setVisibility(shouldShow()) ?: throw IllegalStateException("screen is null")
    }

    // region helpers

    private fun getCurrentLesson(): Lesson? {
        val courseLesson = getCurrentCourseState() ?: return null

        // Looks up the lesson definition by the id held in the view state.
        return courseManager.getLesson(courseLesson.lessonId)
    }

    private fun getCurrentCourseState(): LessonViewState? =
        lessonViewManager.getCurrentLesson()

    private fun getEngineStatus(): LessonEngineState? =
        engineManager.currentLesson

    // region listeners creation

    private fun createEngineListener(): LessonEngineManager.LessonEngineListener =
        object : LessonEngineManager.LessonEngineListener {
            // The status argument is ignored; updateVisibility reads the state again from the
            // managers.
            override fun onStateChanged(status: LessonEngineState?) {
                updateVisibility()
            }
        }

    private fun createViewListener() =
        object : LessonViewManager.IxraNorViewListener() {
            override fun onChanged() {
                updateVisibility()
            }
        }


}
