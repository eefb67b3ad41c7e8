/*
 * Checks the lesson presenter once it is started on a view contract: it fills the view when a
 * course's details are requested, starts the first unfinished lesson on play, and clears the
 * details on back. Course, chapter and lesson data come from in-memory maps served through
 * reflection proxies, and the result manager marks only the lesson "learn" as done. Every view
 * call is captured by method name, so each assertion reads the first argument of the latest call
 * to that method.
 */
package app.chords.course

import analytics2.AnalyticsLogger
import app.chords.CyriRioCourse
import app.chords.CyriRioCourseChapter
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.chords.detail.ChordsItemViewModel
import app.chords.lesson2.IxraNorViewModel
import app.music.TunerController.MusicKey
import app.view.LessonIntroRequest
import app.view.ObservableStateFactory
import java.lang.reflect.Proxy
import lessons.progress.CyriRioCourseResultManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import resources.ContextStringProvider
import ui.chords.LessonViewModel
import ui.chords2.ChordsViewModel

@RunWith(RobolectricTestRunner::class)
class JalsaVikLessonPresenterTest {
    private val courses = listOf(
        CyriRioCourse("01", "Open chords", 0, listOf("01_a"), CyriRioCourse.CourseType.CHORDS),
        CyriRioCourse("02", "Barre chords", 0, listOf("02_a"), CyriRioCourse.CourseType.CHORDS),
    )
    private val chapters = mapOf("01_a" to CyriRioCourseChapter("01_a", listOf("learn", "timed")), "02_a" to CyriRioCourseChapter("02_a", emptyList()))
    private val lessons = mapOf(
        "learn" to Lesson.Learn("learn", listOf(MusicKey.C_MAJOR)),
        "timed" to Lesson.TimedLesson.Chords("timed", listOf(MusicKey.C_MAJOR, MusicKey.G_MAJOR), listOf(60)),
    )

    /**
     * Builds a JDK dynamic proxy for interface T that routes every call to answer by method name;
     * a call with no arguments passes an empty array instead of null. A method the answer does not
     * handle gets null, which the JDK turns into a NullPointerException if that method returns a
     * primitive.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args -> answer(m.name, args ?: emptyArray()) } as T

    /**
     * Course ids missing from the lists make first and getValue throw NoSuchElementException;
     * getChordCourseIndex is one-based, so course "01" at index 0 gives 1, shown in the subtitle
     * as "Chords course 1".
     */
    private val courseManager = fake<CyriRioCourseManager> { name, args ->
        when (name) {
            "getCourses" -> courses
            "getCourse" -> courses.first { it.courseId == args[0] }
            "getChordCourseIndex" -> courses.indexOfFirst { it.courseId == args[0] } + 1
            "getChapter" -> chapters.getValue(args[0] as String)
            "getLesson" -> lessons.getValue(args[0] as String)
            else -> null
        }
    }
    /**
     * Only "learn" counts as completed: with the chapter's two lessons the tip reads 50%, and
     * "timed" is the first lesson not done.
     */
    private val results = fake<CyriRioCourseResultManager> { name, args ->
        when (name) {
            "isCompleted" -> args[0] == "learn"
            else -> null
        }
    }

    @Test
    fun aCourseDetailsListItsChaptersAndLessonsThenTheNextCourseAndPlayOpensTheFirstLessonNotDone() {
        val details = CourseDetailsViewManager(fake<AnalyticsLogger> { _, _ -> null })
        val intro = ObservableStateFactory().create()
        val presenter = JalsaVikLessonPresenter(details, intro, courseManager, results, ContextStringProvider(RuntimeEnvironment.getApplication()))
        val shown = HashMap<String, Any?>()
        // Keeps only the latest call per view method; the view methods return nothing, so
        // answering null is enough.
        presenter.start(fake<DetectionLessonViewContract> { name, args -> shown[name] = args.firstOrNull(); null })

        details.setCurrentDetails(CourseDetailsRequest("01"))
        // The chapter row comes first, then its lessons in chapter order, each typed by its kind,
        // then a row for the following course "02".
        assertEquals(
            listOf(ChordsViewModel("01_a"), IxraNorViewModel("learn"), LessonViewModel("timed"), ChordsItemViewModel("02")),
            shown["setItems"],
        )
        assertEquals("Open chords", shown["setHeaderTitle"])
        assertEquals("Chords course 1", shown["setSubtitle"])
        assertEquals("50%", shown["setTip"])
        assertEquals("Continue", shown["setCaption"])

        // With "learn" done, play requests the intro of "timed".
        presenter.onPlayClicked()
        assertEquals(LessonIntroRequest("timed"), intro.state)
        // Back clears the current details in the details manager shared with the presenter.
        presenter.onBackClicked()
        assertNull(details.currentDetails)
    }
}
