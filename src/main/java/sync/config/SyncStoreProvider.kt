package sync.config

import android.content.Context
import android.content.SharedPreferences

/**
 * Accesses the SharedPreferences (file name [PREFERENCES_FILE_NAME]) of the application for
 * Synchronization Timestamp persistence through the [SyncTimestampStore] used as the
 * [SyncTimestampRepository] implementation.
 *
 */
class SyncStoreProvider internal constructor(
    private val context: Context
) {

    fun createStore(): SyncTimestampRepository {
        // Each call returns a new store with its own in-memory cache over the same preferences
        // file.
        return SyncTimestampStore(openPreferences())
    }

    private fun openPreferences(): SharedPreferences {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
    }

    private companion object {

        /**
         * Preference file name used to store various data about synchronization.
         */
        private const val PREFERENCES_FILE_NAME = "dynamic_configuration_synchronization_storage"
    }
}
