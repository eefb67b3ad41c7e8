/*
 * Drives the chords list screen. On attach it shows or hides the permission prompt, fills the list
 * from the course manager and sets the menu check from the configuration. It then subscribes to
 * both managers, so later changes redraw the list or the check state. detach unsubscribes and
 * drops the screen. Most actions need an attached screen and fail fast otherwise. Each course
 * becomes a PageViewModel for CHORDS or a CourseViewModel for TRACK.
 */
package app.chords.list

import analytics2.AnalyticsLogger
import app.chords.CyriRioCourse
import app.chords.CyriRioCourseManager
import app.jalsavik.PageViewModel
import app.cyririo.view.CourseViewModel
import app.configuration.Configuration2 as Configuration
import app.configuration.ConfigurationManager
import app.ledger.CustomerSupportManager
import chordslist.ChordsListViewModel
import premium.UserManager

internal class ChordsListPresenter(
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val configurationManager: ConfigurationManager,
    private val customerSupportManager: CustomerSupportManager,
    private val eventSender: AnalyticsLogger,
    private val userManager: UserManager
) : ChordsListContract {

    /**
     * The listeners are created once and kept, so the same instances can be removed in detach.
     */
    private val courseListener = createCourseListener()
    private val configListener = createConfigurationListener()

    private var screen: ChordsListScreen? = null

    override fun attach(screen: ChordsListScreen, hasLoadedCoursesOnce: Boolean) {
        if (this.screen != null) throw IllegalStateException("Screen already attached")
        this.screen = screen
        // The prompt is visible only while courses have never loaded.
        screen.setPermissionVisible(!hasLoadedCoursesOnce)
        // Refresh runs before the listeners are added, so the screen is filled before any callback
        // can arrive.
        refresh()
        cyriRioCourseManager.addListener(courseListener)
        configurationManager.addListener(configListener)
    }

    override fun detach() {
        // The listeners are removed before the screen is cleared, because their callbacks require
        // a non-null screen.
        configurationManager.removeListener(configListener)
        cyriRioCourseManager.removeListener(courseListener)
        screen = null
    }

    private fun refresh() {
        updateItems()
        updateConfigState()
    }

    override fun onRetry() {
        // Throws NullPointerException when no screen is attached.
        screen!!.openQuameDexSetting(false)
    }

    override fun openUserAccount() {
        checkNotNull(screen) { "screen is null" }
            .openUserAccount()
    }

    override fun setTrackingEnabled(isEnabled: Boolean) {
        // A configuration built from this flag alone replaces the current one, and the same flag
        // goes to the analytics logger.
        configurationManager.updateConfiguration(Configuration(isEnabled))
        eventSender.setTrackingEnabled(isEnabled)
    }

    override fun reload() {
        with(checkNotNull(screen) { "screen is null" }) {
            // Hides the prompt and rebuilds the list from the current courses.
            setPermissionVisible(false)
            showChords(buildItems())
        }
    }

    override fun contactSupport() {
        val screen = checkNotNull(screen) { "screen is null" }
        // The support id is placed in the body template, and trimIndent strips the raw string's
        // shared indentation.
        val id = customerSupportManager.getSupportId()
        screen.sendEmail(
            email = "support@app.example",
            subject = "[tuner][android] Contact support",
            body = """
                Information for the support and developers:
                - support_id: $id
                
                -----
                Your message here:
                ...
            """.trimIndent()
        )
    }

    override fun openSettings() {
        checkNotNull(screen) { "screen is null" }.requestPermission()
    }

    private fun updateConfigState() {
        checkNotNull(screen) { "screen is null" }.setMenuChecked(
            isConfigEnabled()
        )
    }

    private fun createCourseListener() = object : CyriRioCourseManager.CyriRioCourseListener {
        override fun onChanged() {
            updateItems()
        }
    }

    private fun createConfigurationListener() = object : ConfigurationManager.ConfigurationListener {
        override fun onConfigurationChanged(configuration: Configuration) {
            updateConfigState()
        }
    }

    private fun updateItems() {
        checkNotNull(screen) { "screen is null" }.showChords(
            buildItems()
        )
    }

    /**
     * The when must cover both course types to compile, and the list keeps the order returned by
     * getCourses.
     */
    private fun buildItems(): List<ChordsListViewModel> =
        cyriRioCourseManager.getCourses()
            .map { course ->
                when (course.type) {
                    CyriRioCourse.CourseType.CHORDS -> PageViewModel(course.courseId)
                    CyriRioCourse.CourseType.TRACK -> CourseViewModel(course.courseId)
                }
            }

    private fun isConfigEnabled(): Boolean =
        configurationManager.getConfiguration().isLeftHand
}
