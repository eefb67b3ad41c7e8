/*
 * Starts the app to its home screen and finds the single AdsDebugView among the direct children of
 * the parent of view l4. The test checks that the panel's view i is hidden before the taps and
 * shown after them. It also checks that each click on k flips whether j is shown.
 */
package ads.debug

import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.ads_debug_view.AdsDebugView
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner

/** From the app's start: nine taps on the tuner's version text turn developer mode on, which shows the ads panel. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class AdsDebugPanelStartTest {

    @Test
    fun developerModeShowsTheAdsPanelAndItsCloseControlTogglesTheLog() {
        val home = AppStart.toHome()
        val tuner = home.findViewById<View>(R.id.l4).parent as ViewGroup
        // single() fails if that parent holds no AdsDebugView or more than one.
        val panel = (0 until tuner.childCount).map(tuner::getChildAt).filterIsInstance<AdsDebugView>().single()
        assertFalse(panel.findViewById<View>(R.id.i).isShown)

        repeat(9) { home.findViewById<View>(R.id.G2).performClick() }
        assertTrue(panel.findViewById<View>(R.id.i).isShown)
        val log = panel.findViewById<View>(R.id.j)
        assertTrue(log.isShown)
        panel.findViewById<View>(R.id.k).performClick()
        assertFalse(log.isShown)
        panel.findViewById<View>(R.id.k).performClick()
        assertTrue(log.isShown)
    }
}
