package app.ads.host

import android.content.Context

class SharedPreferencesRatingStorage(
    context: Context,
) : ModeSetting {
    private val preferences = context.getSharedPreferences("rating_storage", Context.MODE_PRIVATE)
    /**
     * Changing the suffix starts a new request counter at 0, because getMode defaults to 0 for a
     * missing key. "rating_status" has no suffix and carries over.
     */
    private val requestKey = String.format("nb_request_version_%s", "1.33.00")

    override fun setMode(mode: Int) {
        // apply() writes asynchronously, so the value may not be on disk right after this returns.
        preferences.edit().putInt(requestKey, mode).apply()
    }

    override fun isRunning(): Boolean = preferences.getBoolean("rating_status", false)

    override fun setEnabledState(enabled: Boolean) {
        preferences.edit().putBoolean("rating_status", enabled).apply()
    }

    override fun getMode(): Int = preferences.getInt(requestKey, 0)
}
