package sync.config

import android.content.SharedPreferences

/**
 * Synchronization Timestamp store based on SharedPreferences, managing the
 * [REPOSITORY key][KEY_LATEST_SYNCHRONIZATION_TRIGGERED_TIMESTAMP].
 *
 */
class SyncTimestampStore internal constructor(
    private val preferences: SharedPreferences
) : SyncTimestampRepository {

    /**
     * Cached in memory, where -1 means no timestamp is stored.
     */
    private var timestamp: Long = INVALID_TIMESTAMP

    private var loaded: Boolean = false

    override fun setTimestamp(timestampToSave: Long) {
        ensureLoaded()

        timestamp = timestampToSave
        persist()
    }

    override fun clear() {
        timestamp = INVALID_TIMESTAMP

        persist()
    }

    override fun getTimestamp(): Long {
        ensureLoaded()

        return timestamp
    }

    /**
     * Reads preferences at most once. A stored value replaces the cache, and -1 is kept when
     * nothing is stored.
     */
    private fun ensureLoaded() {
        if (loaded) {
            return
        }

        loaded = true

        timestamp = preferences.getLong(KEY_LATEST_SYNCHRONIZATION_TRIGGERED_TIMESTAMP, timestamp)
    }

    private fun persist() {
        // apply() writes in the background, so reads rely on the in-memory value rather than on
        // preferences.
        preferences.edit().putLong(KEY_LATEST_SYNCHRONIZATION_TRIGGERED_TIMESTAMP, timestamp).apply()
    }

    private companion object {

        private const val INVALID_TIMESTAMP = -1L

        /**
         * Unique Key used to store the timestamp at which the data synchronization has been
         * performed for the last time.
         */
        private const val KEY_LATEST_SYNCHRONIZATION_TRIGGERED_TIMESTAMP =
            "key.key_latest_synchronization_triggered_timestamp"
    }
}
