/*
 * Checks that the course lesson presenter, fed through the lesson state manager, shows its screen
 * only while the engine holds a lesson, and draws nothing once detached. A hand-made engine
 * publishes every load as a live step-0 detection state and every unload as null.
 */
package chords.detection.course

import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.LessonStatus
import guitar.chords.catalog.CyriRioScreen
import org.junit.Assert.assertEquals
import org.junit.Test

class CyriRioCourseLessonPresenterTest {

    /** An engine that publishes the states it is given. */
    private class Engine : LessonEngineManager {
        override var currentLesson: LessonEngineState? = null
        val listeners = ArrayList<LessonEngineManager.LessonEngineListener>()
        override fun addListener(listener: LessonEngineManager.LessonEngineListener) { listeners.add(listener) }
        override fun removeListener(listener: LessonEngineManager.LessonEngineListener) { listeners.remove(listener) }
        override fun load(lessonId: String) = publish(LessonEngineState.ChordDetectionState(lessonId, LessonStatus(LessonStatus.LessonStatusCode.LIVE), 0, emptyList()))
        override fun start() = Unit
        override fun unload() = publish(null)
        /**
         * Sets the new state before notifying, so a listener reading currentLesson sees it. Each
         * listener is passed the state that was replaced.
         */
        fun publish(state: LessonEngineState?) {
            val old = currentLesson
            currentLesson = state
            listeners.forEach { it.onStateChanged(old) }
        }
    }

    @Test
    fun lessonViewShowsWhileTheEngineHoldsALesson() {
        val engine = Engine()
        val presenter = CyriRioCourseLessonPresenter(CyriRioCourseLessonStateManager(engine))
        val shown = ArrayList<Boolean>()

        presenter.attach(object : CyriRioScreen {
            override fun setVisibility(isVisible: Boolean) { shown.add(isVisible) }
        })
        engine.load("01_01")
        engine.unload()
        presenter.detach()
        engine.load("01_02")

        // Attach draws hidden, load shows, unload hides, and the load after detach adds nothing.
        assertEquals(listOf(false, true, false), shown)
    }
}
