/*
 * Checks that AnalyticsTracker's store prompt stops the metronome before navigating to the store
 * area; both doubles write into one list so the order of the two calls is asserted too.
 */
package app.analytics

import android.app.Activity
import app.metronome.MetronomeViewModel
import app.placement2.ActivityNavigator
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {

    @Test
    fun storePromptStopsTheMetronomeAndOpensTheStorePlacement() {
        val calls = mutableListOf<String>()
        // A dynamic proxy implements MetronomeViewModel by logging each method name with its
        // arguments and returning null, which is enough for methods returning Unit.
        val metronome = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MetronomeViewModel::class.java)) { _, m, args ->
            calls.add("${m.name}(${args?.joinToString()})"); null
        } as MetronomeViewModel
        val navigator = object : ActivityNavigator {
            override fun navigate(activity: Activity, area_id: String, mode: ActivityNavigator.FinishMode) {
                calls.add("navigate($area_id, $mode)")
            }
        }
        // AnalyticsTracker is a singleton: initialize installs the navigator and metronome that
        // getInstance later works with.
        AnalyticsTracker.initialize(navigator, metronome)

        AnalyticsTracker.getInstance()
            .trackStorePrompt(Robolectric.buildActivity(Activity::class.java).get(), StoreMode.TAP_TAP)

        // setRunning(false) must come first, then navigation to TNR#everywhere#store with
        // FinishMode NOTHING.
        assertEquals(listOf("setRunning(false)", "navigate(TNR#everywhere#store, NOTHING)"), calls)
    }
}
