/*
 * Hands out a count that keeps rising across restarts, starting from the value stored in shared
 * preferences, or 0 if none is stored.
 */
package app.counter

import android.content.SharedPreferences

internal class PersistentCounter(
    private val preferences: SharedPreferences
) : Counter {

    companion object {
        private val KEY_COUNT: String = "ic"
    }

    private var count = preferences.getLong(KEY_COUNT, 0)

    /**
     * With empty preferences, the first call returns 1; apply() writes in the background while the
     * in-memory value is returned at once.
     */
    override fun nextCount(): Long {
        count += 1
        preferences
            .edit()
            .putLong(KEY_COUNT, count)
            .apply()
        return count
    }
}
