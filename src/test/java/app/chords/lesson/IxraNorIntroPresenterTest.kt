/*
 * Checks that the intro presenter makes its view visible when the engine's current lesson is a
 * Learn lesson whose status has ended, and hides it otherwise. The presenter is given the fake
 * engine and a lesson state manager built on that same engine, and it looks each lesson id up in a
 * proxy course manager that knows only "learn" and "sequence". Every visibility value the
 * presenter pushes is appended in order, so the test can read both the first and the last.
 */
package app.chords.lesson

import testing.FakeLessonEngine
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.ChordDetectionState
import app.ixranor.LessonEngineState.LessonStatus
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import chords.detection.course.CyriRioCourseLessonStateManager
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import zenlador.ChordsVisibilityContract

class IxraNorIntroPresenterTest {
    private val engine = FakeLessonEngine()
    private val lessons = mapOf<String, Lesson>("learn" to Lesson.Learn("learn", emptyList()), "sequence" to Lesson.Sequence("sequence", emptyList()))
    /**
     * Only getLesson is answered; every other method gets null, and an unknown id also gives null.
     */
    private val courses = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CyriRioCourseManager::class.java)) { _, m, args ->
        if (m.name == "getLesson") lessons[args!![0]] else null
    } as CyriRioCourseManager

    @Test
    fun shownOnlyOnceTheEngineHasEndedTheLearnLessonInView() {
        val presenter = IxraNorIntroPresenter(engine, courses, CyriRioCourseLessonStateManager(engine))
        val visibility = ArrayList<Boolean>()
        presenter.attach(object : ChordsVisibilityContract {
            override fun setVisibility(visible: Boolean) { visibility += visible }
        })

        // The live state is set first, so the ended state arrives as a change to the same lesson.
        val learn = ChordDetectionState("learn", LessonStatus(LessonStatusCode.LIVE), 0, emptyList())
        engine.currentLesson = learn
        engine.currentLesson = learn.copy(status = LessonStatus(LessonStatusCode.ENDED))
        assertEquals(true, visibility.last())

        // An ended lesson of another kind must hide the view again.
        engine.currentLesson = ChordDetectionState("sequence", LessonStatus(LessonStatusCode.ENDED), 0, emptyList())
        assertEquals(false, visibility.last())
        // The earliest value pushed, before any learn lesson has ended, is hidden.
        assertEquals(false, visibility.first())
        presenter.detach()
    }
}
