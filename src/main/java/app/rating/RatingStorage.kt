/*
 * Stores a dismiss counter in private SharedPreferences under a key built from a version string.
 * The counter reads as 0 when the key is absent.
 */
package app.rating

import android.content.Context
import android.content.SharedPreferences

internal class RatingStorage(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(LOCAL_RATING_SETTINGS, Context.MODE_PRIVATE)
    /**
     * The format yields "nb_dismiss_version_1.33.00". A different version string would start a
     * fresh count at 0.
     */
    private val dismissKey: String =
        String.format(KEY_DISMISS_COUNT, "1.33.00")

    var dismissCount: Int
        get() = preferences.getInt(dismissKey, 0)
        set(dismissCount) {
            // apply writes in the background, but later reads through the same preferences object
            // already see the new value.
            preferences.edit()
                .putInt(dismissKey, dismissCount)
                .apply()
        }

    companion object {
        private const val LOCAL_RATING_SETTINGS: String = "rating_storage"

        private const val KEY_DISMISS_COUNT: String = "nb_dismiss_version_%s"
    }
}
