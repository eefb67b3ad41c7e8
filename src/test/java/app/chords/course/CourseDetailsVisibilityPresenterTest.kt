/*
 * Checks how CourseDetailsVisibilityPresenter mirrors CourseDetailsViewManager's current selection
 * onto a screen, and which course ids the manager logs.
 */
package app.chords.course

import analytics2.AnalyticsLogger
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CourseDetailsVisibilityPresenterTest {

    private val screens = ArrayList<Boolean>()
    private val screen = object : CourseDetailsScreen {
        override fun setVisibility(visible: Boolean) { screens.add(visible) }
    }
    private val logged = ArrayList<Any?>()
    /**
     * The proxy logger records only the first argument of logScreen and ignores other calls.
     */
    private val manager = CourseDetailsViewManager(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsLogger::class.java)) { _, m, args ->
            if (m.name == "logScreen") logged.add(args[0]); null
        } as AnalyticsLogger
    )

    @Test
    fun detailsViewShowsWhileACourseIsSelectedUntilStopped() {
        val presenter = CourseDetailsVisibilityPresenter(manager)
        presenter.start(screen)

        manager.setCurrentDetails(CourseDetailsRequest("02"))
        manager.setCurrentDetails(CourseDetailsRequest("02"))
        manager.setCurrentDetails(null)
        presenter.stop()
        manager.setCurrentDetails(CourseDetailsRequest("03"))

        // start pushes false, the repeated 02 neither pushes nor logs again, and null hides the
        // view; after stop, 03 still reaches the logger but not the screen.
        assertEquals(listOf(false, true, false), screens)
        assertEquals(listOf("02", "03"), logged)
    }

    @Test
    fun startingTwiceWithoutStopThrows() {
        val presenter = CourseDetailsVisibilityPresenter(manager)
        presenter.start(screen)
        // start without an intervening stop is rejected with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { presenter.start(screen) }
    }
}
