/*
 * Drives one attached chord-detection screen from the lesson engine. On attach it subscribes to
 * the engine, then pushes the item list and the current step index without smooth scrolling. Every
 * later engine state change pushes both again with smooth scrolling. When the current lesson is
 * not a detection lesson, the screen gets an empty list and no index.
 */
package lesson

import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import chords.lesson2.ChordViewModel
import lessonsequence.DetectionLessonListener
import lessonsequence.LessonScreen

class DetectionLessonPresenter(
    private val engineManager: LessonEngineManager,
) : LessonScreen {

    private var screen: DetectionLessonListener? = null

    private fun currentEngineLesson(): LessonEngineState.ChordDetectionState? {
        return engineManager.currentLesson as? LessonEngineState.ChordDetectionState
    }

    private fun currentLessonIndex(): Int? {
        return currentEngineLesson()?.stepIndex
    }

    private fun buildLessonItems(): List<ChordViewModel> {
        val lesson = currentEngineLesson() ?: return emptyList()
        // One item per attempt, keyed by position. Example: 3 attempts give ChordViewModel(0), (1)
        // and (2).
        return (0 until lesson.attempts.size).map { position -> ChordViewModel(position) }
    }

    private fun notifyScreenIndex(scrollSmoothly: Boolean) {
        // Nothing is sent while no screen is attached or the lesson is not a detection lesson.
        screen?.let { screen ->
            currentLessonIndex()?.let { index ->
                screen.onIndexChanged(index, scrollSmoothly)
            }
        }
    }

    private fun refreshScreen() {
        screen?.onViewModelsChanged(buildLessonItems())
    }

    private fun refreshLesson() {
        refreshScreen()
        notifyScreenIndex(scrollSmoothly = false)
    }



    private val listener = object : LessonEngineManager.LessonEngineListener {
        override fun onStateChanged(oldState: LessonEngineState?) {
            refreshScreen()
            notifyScreenIndex(scrollSmoothly = true)
        }

    }

    override fun detach() {
        // The listener is removed before the screen is cleared, so no engine callback reaches a
        // detached screen.
        engineManager.removeListener(listener)
        screen = null
    }

    override fun attach(screen: DetectionLessonListener) {
        // Attaching a second screen without detach() throws IllegalStateException.
        check(this.screen == null) { "Screen already attached" }
        this.screen = screen
        engineManager.addListener(listener)

        refreshLesson()
    }
}
