/*
 * Builds the consent manager the way ConsentModule does, with an event logger that records only
 * the names of the custom parameters it is given. With no consent server reachable, the
 * requirement lookup reports false and the attempt to show the form takes the not-shown path. Each
 * failure is logged as a custom parameter. Without an activity, the lookup fails straight away.
 */
package app.consent

import android.app.Activity
import android.os.Looper
import app.attribution.EventLogger
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The UMP consent flow as ConsentModule wires it; no consent server answers here. */
@RunWith(RobolectricTestRunner::class)
class ConsentModuleTest {
    private val params = mutableListOf<String>()
    private val eventLogger = object : EventLogger {
        override fun logEvent(name: String, builder: JSONObject) {}
        override fun start() {}
        override fun setUserProperty(property: String, value: String) {}
        override fun setCustomParam(property: String, value: String) {
            params.add(property)
        }
    }

    @Test
    fun unreachableConsentServerMeansNotRequiredAndTheFormIsNotShown() {
        val consentManager = ConsentModule(RuntimeEnvironment.getApplication(), eventLogger).consentManager
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val required = mutableListOf<Boolean>()

        // The main looper is drained before the check so that any answer posted to it has arrived.
        consentManager.loadConsentRequirement { required.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), required)

        // The latch counts a call to the third argument, the not-shown callback; the second
        // callback does nothing.
        val notShown = CountDownLatch(1)
        consentManager.tryToShow(activity, { }, { notShown.countDown() })
        // Waits up to five seconds, draining the main looper and waiting 10 ms each round, until
        // the not-shown callback has run.
        val deadline = System.currentTimeMillis() + 5_000
        while (notShown.count > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            notShown.await(10, TimeUnit.MILLISECONDS)
        }
        assertEquals(0, notShown.count)
        // The update attempt, its failure and the failure to show must all be logged, in any
        // order.
        assertTrue(params.containsAll(listOf("gdpr_google_ump_info_updating", "gdpr_google_ump_info_updating_failure", "gdpr_google_ump_consent_showing_failure")))
    }

    @Test
    fun noActivityYetFailsTheRequirementLookup() {
        val consentManager = ConsentModule(RuntimeEnvironment.getApplication(), eventLogger).consentManager
        val required = mutableListOf<Boolean>()
        // No looper is drained here, so the false answer and the failure parameter must already be
        // there when the call returns.
        consentManager.loadConsentRequirement { required.add(it) }
        assertEquals(listOf(false), required)
        assertTrue(params.contains("gdpr_google_ump_info_updating_failure"))
    }
}
