/*
 * Checks the two presenters that show a lesson screen by the kind of lesson in view: the learn
 * presenter for a Learn lesson, and the sequence presenter for a Sequence lesson. Both read the
 * lesson id through a state manager over a fake engine and look the lesson up in a proxy course
 * manager. JUnit builds a fresh instance for each test, so each test has its own engine.
 */
package chords.lesson

import testing.FakeLessonEngine
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.ChordDetectionState
import app.ixranor.LessonEngineState.LessonStatus
import chords.detection.course.CyriRioCourseLessonStateManager
import java.lang.reflect.Proxy
import lesson.DetectionLessonViewPresenter
import lessonlearn.LearnScreen
import lessonsequence.DetectionLessonViewScreen
import org.junit.Assert.assertEquals
import org.junit.Test

class ChordsVisibilityPresenterTest {
    private val engine = FakeLessonEngine()
    private val lessons = mapOf<String, Lesson>("learn" to Lesson.Learn("learn", emptyList()), "sequence" to Lesson.Sequence("sequence", emptyList()))
    /**
     * Answers getLesson from the map, so an unknown id gives null. Every other method answers
     * null.
     */
    private val courses = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CyriRioCourseManager::class.java)) { _, m, args ->
        if (m.name == "getLesson") lessons[args!![0]] else null
    } as CyriRioCourseManager

    @Test
    fun theLearnScreenShowsOnlyWhileALearnLessonIsInView() {
        val presenter = ChordsVisibilityPresenter(CyriRioCourseLessonStateManager(engine), courses)
        val visibility = ArrayList<Boolean>()
        presenter.attach(object : LearnScreen {
            override fun setVisibility(visible: Boolean) { visibility += visible }
        })
        val live = LessonStatus(LessonStatus.LessonStatusCode.LIVE)

        engine.currentLesson = ChordDetectionState("learn", live, 0, emptyList())
        // Attach draws hidden for the empty engine, and the learn lesson then shows the screen.
        assertEquals(listOf(false, true), visibility)
        engine.currentLesson = ChordDetectionState("sequence", live, 0, emptyList())
        engine.currentLesson = null
        // Both the sequence lesson and the empty engine draw hidden, so the presenter redraws even
        // when visibility does not change.
        assertEquals(listOf(false, true, false, false), visibility)
        presenter.detach()
    }

    @Test
    fun theSequenceScreenShowsOnlyWhileASequenceLessonIsInView() {
        val presenter = DetectionLessonViewPresenter(CyriRioCourseLessonStateManager(engine), courses)
        val visibility = ArrayList<Boolean>()
        presenter.attach(object : DetectionLessonViewScreen() {
            override fun setVisibility(visible: Boolean) { visibility += visible }
        })
        val live = LessonStatus(LessonStatus.LessonStatusCode.LIVE)

        engine.currentLesson = ChordDetectionState("sequence", live, 0, emptyList())
        engine.currentLesson = ChordDetectionState("learn", live, 0, emptyList())
        // Hidden at attach, shown for the sequence lesson, and hidden again for the learn one.
        assertEquals(listOf(false, true, false), visibility)
        presenter.detach()
    }
}
