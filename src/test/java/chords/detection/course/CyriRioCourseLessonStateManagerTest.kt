/*
 * Checks that the lesson state manager turns the engine's states into a view state keyed by the
 * lesson id. Its listeners are notified only when that view state changes.
 */
package chords.detection.course

import testing.FakeLessonEngine
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.ChordDetectionState
import app.ixranor.LessonEngineState.LessonStatus
import org.junit.Assert.assertEquals
import org.junit.Test

class CyriRioCourseLessonStateManagerTest {
    private val engine = FakeLessonEngine()

    @Test
    fun theLessonScreenFollowsTheLoadedLessonOnly() {
        val manager = CyriRioCourseLessonStateManager(engine)
        var changes = 0
        manager.addListener(object : LessonViewManager.IxraNorViewListener() {
            override fun onChanged() { changes++ }
        })
        val live = ChordDetectionState("01_01", LessonStatus(LessonStatus.LessonStatusCode.LIVE), 0, emptyList())

        engine.currentLesson = live
        // Only the step moves, so the view state stays equal and no listener call follows. The
        // count ends at 2, one for the load and one for the unload.
        engine.currentLesson = live.copy(stepIndex = 1)
        assertEquals(LessonViewState("01_01"), manager.getCurrentLesson())
        engine.currentLesson = null

        assertEquals(null, manager.getCurrentLesson())
        assertEquals(2, changes)
    }
}
