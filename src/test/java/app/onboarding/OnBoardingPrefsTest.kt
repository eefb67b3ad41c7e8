/*
 * Tests OnBoardingPrefs over a real shared preferences file, with a DebugManager stub whose
 * settings flag is the only input that varies. With debug settings on, prepare() leaves onboarding
 * unfinished. With them off, prepare() marks it finished, and that state persists for later
 * instances.
 */
package app.onboarding

import android.content.Context
import app.debug.DebugManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OnBoardingPrefsTest {

    private val preferences = RuntimeEnvironment.getApplication()
        .getSharedPreferences("dynamic_screen_screen_on_boarding_storage", Context.MODE_PRIVATE)

    /**
     * Both debug config fields are null, so only settings.enabled distinguishes the two stubs.
     */
    private fun debug(on: Boolean) = object : DebugManager {
        override val debugConfig = object : DebugManager.DebugConfig {
            override val override: String? = null
            override val assetsPatchName: String? = null
        }
        override val settings = object : DebugManager.Settings {
            override val enabled = on
        }
    }

    @Test
    fun completedOnboardingIsStoredUnlessDebugSettingsKeepItReplayable() {
        val replayable = OnBoardingPrefs(debug(true), preferences)
        replayable.prepare()
        assertFalse(replayable.isFinished())

        val prefs = OnBoardingPrefs(debug(false), preferences)
        assertFalse(prefs.isFinished())
        prefs.prepare()
        assertTrue(prefs.isFinished())
        // A fresh instance with debug on still reads the stored completion. The flag keeps
        // prepare() from writing completion but does not hide a completion that is already stored.
        assertTrue(OnBoardingPrefs(debug(true), preferences).isFinished())
    }
}
