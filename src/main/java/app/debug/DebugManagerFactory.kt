/*
 * Backs every DebugManager switch with one key in a single preferences file. Each property access
 * reads the file again, so a change shows at the next read.
 */
package app.debug

import android.content.SharedPreferences
import app.di.AppContainer

/**
 * Builds the debug manager over the app-private "dynamic_screen_debug" preferences; with nothing
 * stored there, no debug switch is on.
 */
class DebugManagerFactory {
    fun create(): DebugManager {
        val preferences = AppContainer.getApplication()
            .getSharedPreferences(PREFERENCES_NAME, android.content.Context.MODE_PRIVATE)
        return PreferencesDebugManager(preferences)
    }

    private class PreferencesDebugManager(private val preferences: SharedPreferences) : DebugManager {
        override val debugConfig = object : DebugManager.DebugConfig {
            // A missing key reads as null, meaning no debug configuration.
            override val override: String? get() = preferences.getString(KEY_OVERRIDE, null)
            override val assetsPatchName: String? get() = preferences.getString(KEY_ASSETS_PATCH, null)
        }

        override val settings = object : DebugManager.Settings {
            override val isFetchDisabled: Boolean get() = preferences.getBoolean(KEY_FETCH_DISABLED, false)
            override val isForceSync: Boolean get() = preferences.getBoolean(KEY_FORCE_SYNC, false)
            override val enabled: Boolean get() = preferences.getBoolean(KEY_ENABLED, false)
            // Only force sync is one-shot; fetch disabling and enabled stay set until their keys
            // change.
            override fun reset() {
                preferences.edit().remove(KEY_FORCE_SYNC).apply()
            }
        }

        /**
         * Without a stored value the caller's default passes through: 3600000 in gives 3600000
         * out.
         */
        override fun storageAgeMillis(defaultMillis: Long): Long =
            preferences.getLong(KEY_STORAGE_AGE, defaultMillis)
    }

    private companion object {
        /**
         * The preferences are read under these names; a switch stored under any other name reads
         * as its default.
         */
        const val PREFERENCES_NAME = "dynamic_screen_debug"
        const val KEY_OVERRIDE = "override"
        const val KEY_ASSETS_PATCH = "assets_patch_name"
        const val KEY_FETCH_DISABLED = "fetch_disabled"
        const val KEY_FORCE_SYNC = "force_sync"
        const val KEY_ENABLED = "enabled"
        const val KEY_STORAGE_AGE = "storage_age_millis"
    }
}
