/*
 * Keeps one "game tab seen" flag in SharedPreferences. It reads false until it is marked, and
 * marking only ever sets it to true.
 */
package app.tabnotification

import android.content.SharedPreferences

internal class SharedPrefsTabNotificationStorage(
    private val sharedPreferences: SharedPreferences,
) : TabNotificationStorage {

    override fun isGameTabSeen(): Boolean =
        sharedPreferences.getBoolean(SHARED_PREF_KEY_GAME_TAB, false)

    /**
     * apply() saves the change in the background without blocking the caller.
     */
    override fun markGameTabSeen() =
        sharedPreferences.edit().putBoolean(SHARED_PREF_KEY_GAME_TAB, true).apply()

    companion object {
        private const val SHARED_PREF_KEY_GAME_TAB =
            "SHARED_PREF_KEY_GAME_TAB"
    }
}
