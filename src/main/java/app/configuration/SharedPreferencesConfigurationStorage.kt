/*
 * Persists Configuration2 as a single left-hand flag in SharedPreferences, behind an in-memory
 * cache. The first save or load reads the flag, defaulting to false; later loads return the cache.
 * save updates the cache and writes with apply(), which commits to disk asynchronously.
 */
package app.configuration

import android.content.SharedPreferences

internal class SharedPreferencesConfigurationStorage(
    private val sharedPreferences: SharedPreferences
) : ConfigurationStorage {

    companion object {
        private const val KEY_IS_LEFT_HAND = "configuration_storage.key.is_left_hand"
    }

    /**
     * Set to true before the read, so the preferences are read at most once per instance.
     */
    private var loaded = false
    private var cachedConfiguration: Configuration2? = null

    private fun ensureLoaded() {
        if (loaded) {
            return
        }
        loaded = true

        val isLeftHand = sharedPreferences.getBoolean(
            KEY_IS_LEFT_HAND,
            false
        )
        cachedConfiguration = Configuration2(isLeftHand)
    }

    /**
     * ensureLoaded runs first so that a later load does not re-read preferences over the value
     * cached here.
     */
    override fun save(configuration: Configuration2) {
        ensureLoaded()

        cachedConfiguration = configuration
        sharedPreferences.edit().putBoolean(KEY_IS_LEFT_HAND, configuration.isLeftHand).apply()
    }

    override fun load(): Configuration2 {
        ensureLoaded()
        // Non-null here because ensureLoaded always fills the cache on its first run.
        return cachedConfiguration!!
    }
}
