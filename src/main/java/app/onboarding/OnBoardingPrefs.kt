/*
 * Keeps an on-boarding completion flag in SharedPreferences, read once on first use and then
 * cached in memory. prepare marks on-boarding complete and saves it unless debug settings are
 * enabled, in which case the stored value stays as it is; isFinished reports the cached flag.
 */
package app.onboarding

import android.content.SharedPreferences
import app.debug.DebugManager

class OnBoardingPrefs(
    private val debugManager: DebugManager,
    private val sharedPreferences: SharedPreferences,
) : Dismissible {

    companion object {
        private const val KEY_ON_BOARDING_COMPLETE = "key.key_on_boarding_complete"
    }

    private var onBoardingComplete: Boolean = false

    private var loaded = false
    private fun loadState() {
        if (loaded) return
        loaded = true
        // The field's initial false serves as the default when the key is absent.
        onBoardingComplete =
            sharedPreferences.getBoolean(KEY_ON_BOARDING_COMPLETE, onBoardingComplete)
    }

    private fun saveState() {
        val editor = sharedPreferences.edit()
        editor.putBoolean(KEY_ON_BOARDING_COMPLETE, onBoardingComplete)
        editor.apply()
    }

    override fun prepare() {
        loadState()
        if (debugManager.settings.enabled) return
        onBoardingComplete = true
        saveState()
    }

    override fun isFinished(): Boolean {
        loadState()
        return onBoardingComplete
    }
}
