/*
 * Turns lesson engine state changes into a LessonViewState holding only the lesson id, and
 * notifies registered view listeners when that value changes. The engine listener is registered in
 * init and kept for the object's lifetime, so the view state follows the engine from construction
 * on.
 */
package chords.detection.course

import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState

internal class CyriRioCourseLessonStateManager(
    private val cyriRioCourseLessonEngineManager: LessonEngineManager
) : LessonViewManager {

    private var currentLesson: LessonViewState? = null
    private val listeners: ArrayList<LessonViewManager.IxraNorViewListener> = ArrayList()

    init {
        cyriRioCourseLessonEngineManager.addListener(createEngineListener())
    }

    private fun createEngineListener(): LessonEngineManager.LessonEngineListener {
        return object : LessonEngineManager.LessonEngineListener {
            override fun onStateChanged(state: LessonEngineState?) {
                // The callback's argument is ignored; the lesson is reread from the engine, and a
                // null there clears the view state.
                val engineState = cyriRioCourseLessonEngineManager.currentLesson
                if (engineState == null) {
                    updateLesson(null)
                } else {
                    updateLesson(buildLesson(engineState))
                }
            }
        }
    }

    private fun updateLesson(state: LessonViewState?) {
        // Compared with equals, so listeners fire only on a real change, such as null to a lesson
        // or back.
        if (currentLesson != state) {
            currentLesson = state
            listeners.forEach { l -> l.onChanged() }
        }
    }

    private fun buildLesson(state: LessonEngineState): LessonViewState {
        return LessonViewState(state.lessonId)
    }

    override fun getCurrentLesson(): LessonViewState? {
        return currentLesson
    }

    override fun addListener(listener: LessonViewManager.IxraNorViewListener) {
        // Duplicates are skipped, so a listener added twice is notified once per change and one
        // removeListener call unregisters it.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: LessonViewManager.IxraNorViewListener) {
        listeners.remove(listener)
    }
}
