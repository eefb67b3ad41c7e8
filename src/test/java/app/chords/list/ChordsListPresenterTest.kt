/*
 * Checks the course-list presenter against the real course catalog and a preferences-backed
 * configuration, with a screen that records every call into one ordered list. Attaching must show
 * the permission prompt, the catalog's courses and the tracking menu state, in that order. Later
 * actions append the screen and analytics calls they cause. After detach, a configuration change
 * must no longer reach the screen.
 */
package app.chords.list

import testing.fake
import analytics2.AnalyticsLogger
import android.content.Context
import android.os.Looper
import app.chords.CourseCatalog
import app.chords.CyriRioCourseManager
import app.configuration.ConfigurationManager2
import app.configuration.SharedPreferencesConfigurationStorage
import app.cyririo.view.CourseViewModel
import app.handler.BackgroundPosterFactory
import app.jalsavik.PageViewModel
import app.ledger.CustomerSupportManager
import app.mainthread.MainThreadExecutorFactory
import chordslist.ChordsListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import resources.ContextStringProvider

/** The learn section's course list, read from the course catalog. */
@RunWith(RobolectricTestRunner::class)
class ChordsListPresenterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<Any>()

    /**
     * Each screen call appends a marker string; the email call appends only its body and
     * showChords the view models, so the exact order of calls can be compared.
     */
    private val screen = object : ChordsListScreen {
        override fun openUserAccount() { calls += "account" }
        override fun sendEmail(email: String, subject: String, body: String) { calls += body }
        override fun openQuameDexSetting(toolPlusOffer: Boolean) { calls += "settings" }
        override fun showChords(viewModels: List<ChordsListViewModel>) { calls.add(viewModels) }
        override fun requestPermission() { calls += "permission" }
        override fun setMenuChecked(enabled: Boolean) { calls += "checked $enabled" }
        override fun setPermissionVisible(visible: Boolean) { calls += "permission visible $visible" }
    }

    /**
     * The catalog is built with a background poster and a main-thread executor, so this polls up
     * to 200 times, sleeping 10 ms and draining the main looper each round, until getCourses stops
     * throwing; if it never succeeds the test ends with an error.
     */
    private fun catalog(): CyriRioCourseManager {
        val catalog = CourseCatalog(ContextStringProvider(app), MainThreadExecutorFactory().create(), BackgroundPosterFactory().createPoster("courses"))
        catalog.initialize()
        repeat(200) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching { catalog.getCourses() }.isSuccess) return catalog
        }
        error("catalog not loaded")
    }

    @Test
    fun itListsTheCatalogsCoursesAndKeepsTheMenuInStep() {
        val configuration = ConfigurationManager2(SharedPreferencesConfigurationStorage(app.getSharedPreferences("c", Context.MODE_PRIVATE)))
        val presenter = ChordsListPresenter(
            catalog(), configuration,
            fake<CustomerSupportManager> { name, _ -> if (name.startsWith("get")) "support-42" else null },
            fake<AnalyticsLogger> { name, args -> calls += "$name ${args?.toList()}"; null },
            fake { _, _ -> null },
        )

        presenter.attach(screen, false)
        assertEquals(
            listOf(
                "permission visible true",
                listOf(PageViewModel("course_id_01"), PageViewModel("course_id_02"), CourseViewModel("course_id_04"), PageViewModel("course_id_03")),
                "checked false",
            ),
            calls,
        )

        calls.clear()
        // Turning tracking on first checks the menu and then logs the change to analytics, before
        // the later actions add their calls.
        presenter.setTrackingEnabled(true)
        presenter.contactSupport()
        presenter.openSettings()
        assertEquals(listOf("checked true", "setTrackingEnabled [true]"), calls.take(2))
        // The support email body includes the support id taken from the support manager.
        assertTrue((calls[2] as String).contains("support_id: support-42"))
        // Opening settings leads, in this setup, to the permission request on the screen.
        assertEquals("permission", calls[3])

        presenter.detach()
        calls.clear()
        // An update after detach must add nothing, so detach has to drop the presenter's
        // configuration listener.
        configuration.updateConfiguration(configuration.getConfiguration().copy(isLeftHand = false))
        assertEquals(emptyList<Any>(), calls)
    }
}
