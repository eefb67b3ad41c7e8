/*
 * Holds two flags. The developer flag is persisted in SharedPreferences and read lazily on first
 * access. The session flag lives only in memory. Each setter returns early when the value is
 * unchanged, so listeners get onChanged only on a real change. Enabling or disabling developer
 * mode also shows a toast.
 */
package developer.mode

import android.content.SharedPreferences
import app.toast.MessageSink

class DeveloperModeManager2(
    private val sharedPreferences: SharedPreferences,
    private val toastManager: MessageSink
) : DeveloperModeManager {


    /**
     * Not persisted, so every new instance starts with the session flag off.
     */
    private var sessionEnabled = false
    private var developerEnabled = false
    private var loaded = false
    private val listeners = ArrayList<DeveloperModeManager.DeveloperModeListener>()

    private fun loadPreferences() {
        // The store is read at most once per instance. After that, the in-memory field is the
        // source of truth.
        if (loaded) return
        loaded = true
        // The default is the current field, false on first load, used when the key was never
        // written.
        developerEnabled = sharedPreferences.getBoolean(PREF_KEY_DEVELOPER_ENABLED, developerEnabled)
    }

    private fun savePreferences() {
        sharedPreferences.edit().putBoolean(PREF_KEY_DEVELOPER_ENABLED, developerEnabled).apply()
    }

    override val isDeveloperModeEnabled: Boolean
        get() {
            loadPreferences()
            return developerEnabled
        }

    override val isSessionEnabled: Boolean
        get() = sessionEnabled

    override fun addListener(developerModeListener: DeveloperModeManager.DeveloperModeListener) {
        if (listeners.contains(developerModeListener)) return
        listeners.add(developerModeListener)
    }

    override fun setSessionEnabled(enabled: Boolean) {
        if (sessionEnabled == enabled) return
        sessionEnabled = enabled
        for (developerModeListener in listeners) {
            developerModeListener.onChanged()
        }
    }

    override fun removeListener(developerModeListener: DeveloperModeManager.DeveloperModeListener) {
        listeners.remove(developerModeListener)
    }

    override fun setDeveloperEnabled(enabled: Boolean) {
        // Loads before comparing, so setting true while the store already holds true is a no-op
        // and not a second save and toast.
        loadPreferences()
        if (developerEnabled == enabled) return
        developerEnabled = enabled
        // Saved before the toast and listeners, so a listener reading isDeveloperModeEnabled sees
        // the new value.
        savePreferences()
        if (enabled)
            toastManager.show("Developer mode enabled")
        else
            toastManager.show("Developer mode disabled")
        for (developerModeListener in listeners) developerModeListener.onChanged()
    }

    companion object {

        private const val PREF_KEY_DEVELOPER_ENABLED = "developer_enabled"
    }

}
