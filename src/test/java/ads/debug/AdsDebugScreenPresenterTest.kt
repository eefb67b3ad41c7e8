/*
 * Wires an AdsDebugScreenPresenter to a recording ToggleView, a fixed ads id and a
 * DeveloperModeManager2 backed by real shared preferences. The test walks the presenter through
 * start, a developer-mode change, reset and stop, and after each step checks what the view was
 * told.
 */
package ads.debug

import ads.manager.AdsDebugManager
import android.content.Context
import app.toast.ToastMessageSink
import developer.mode.DeveloperModeManager2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdsDebugScreenPresenterTest {

    /**
     * Records the last state, visibility and text it was given, and starts active so that the
     * effect of reset can be seen.
     */
    private class Screen : ToggleView {
        var on = true
        var shown: Boolean? = null
        var label: String? = null
        override fun isActive() = on
        override fun setActive(active: Boolean) { on = active }
        override fun setVisibility(visibility: Boolean) { shown = visibility }
        override fun setText(text: String?) { label = text }
    }

    @Test
    fun startShowsTheAdIdAndFollowsDeveloperModeUntilStopped() {
        val context = RuntimeEnvironment.getApplication()
        val developerMode = DeveloperModeManager2(
            context.getSharedPreferences("developer_mode_manager", Context.MODE_PRIVATE),
            ToastMessageSink(context)
        )
        val adsDebugManager = object : AdsDebugManager {
            override val key: String? = "ad-id"
            override fun addListener(listener: AdsDebugManager.AdsChangeListener) {}
            override fun removeListener(listener: AdsDebugManager.AdsChangeListener) {}
        }
        val screen = Screen()
        val presenter = AdsDebugScreenPresenter(screen, adsDebugManager, developerMode)

        presenter.start()
        assertEquals("ad-id", screen.label)
        // Developer mode is off in fresh preferences, so start hides the view.
        assertEquals(false, screen.shown)

        developerMode.setDeveloperEnabled(true)
        assertEquals(true, screen.shown)

        presenter.reset()
        assertEquals(false, screen.on)

        presenter.stop()
        developerMode.setDeveloperEnabled(false)
        // Still true after disabling, because once stopped the presenter no longer follows
        // developer mode.
        assertEquals(true, screen.shown)
    }
}
