/*
 * Checks the course card presenter with the real catalog, a result manager built from a single
 * score, and a details manager that records what it is asked to show. After the track course is
 * bound and its action is clicked, the screen must get the title, progress visibility, score and
 * completed count in that order. The details request for that course comes last.
 */
package app.cyririo.view

import testing.fake
import android.os.Looper
import app.chords.CourseCatalog
import app.chords.course.CourseDetailsRequest
import app.chords.course.CyriRioCourseDetailsViewManager
import app.handler.BackgroundPosterFactory
import app.mainthread.MainThreadExecutorFactory
import lessons.progress.CyriRioCourseResultManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import resources.ContextStringProvider

/** The track course's card in the learn list: its title, scores and the way to its details. */
@RunWith(RobolectricTestRunner::class)
class CyriRioCoursePresenterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val shown = mutableListOf<Any?>()

    @Test
    fun theCardShowsTheCoursesScoresAndOpensItsDetails() {
        val catalog = CourseCatalog(ContextStringProvider(app), MainThreadExecutorFactory().create(), BackgroundPosterFactory().createPoster("courses"))
        catalog.initialize()
        // While getCourses throws, each round sleeps 10 ms and drains the main looper; once it
        // succeeds the remaining rounds do nothing. Nothing fails here if loading never finishes,
        // but the getCourse call below would then throw.
        repeat(200) { if (runCatching { catalog.getCourses() }.isFailure) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        // The track course: a learn lesson (one point, passed here) and a timed lesson (three stars).
        val lessons = catalog.getCourse("course_id_04").chaptersIds.flatMap { catalog.getChapter(it).lessonIds }
        // The first lesson across the course's chapters, in chapter order, gets score 1000 and so
        // counts as completed; every other lesson has no score and is not completed.
        val scores = mapOf(lessons[0] to 1000)
        val results = fake<CyriRioCourseResultManager> { name, args ->
            when (name) {
                "getHighestScore" -> scores[args!![0]]
                "isCompleted" -> args!![0] in scores
                else -> null
            }
        }
        // Records the request passed to setCurrentDetails and answers null to everything else.
        val details = fake<CyriRioCourseDetailsViewManager> { name, args -> if (name == "setCurrentDetails") shown += args!![0]; null }
        val presenter = CyriRioCoursePresenter(details, catalog, results)
        presenter.attach(object : CourseScreen {
            override fun displayTitle(text: String) { shown += text }
            override fun displayScore(text: String) { shown += text }
            override fun setProgressVisible(visible: Boolean) { shown += visible }
            override fun setCompletedVisible(visible: Boolean) {}
            override fun displayIcon(iconResource: Int) {}
            override fun displayCompletedCount(text: String) { shown += text }
        })

        // Drops whatever was displayed on attach, so only the bound course's output is compared.
        shown.clear()
        presenter.bindViewModel(CourseViewModel("course_id_04"))
        presenter.onActionClick()

        // The one point earned out of the course's four gives "1/4".
        assertEquals(listOf("Happy Birthday", true, "1/4", "0/1", CourseDetailsRequest("course_id_04")), shown)
    }
}
