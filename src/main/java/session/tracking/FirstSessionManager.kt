/*
 * Decides once per instance whether this is the app's first session. It does so by checking for a
 * stored timestamp and writing the current time when none exists. initialize must run before
 * isFirstSession, which otherwise throws IllegalStateException. Repeated initialize calls do
 * nothing.
 */
package session.tracking

import android.content.SharedPreferences
import clock.TimeManager

internal class FirstSessionManager(
    private val sharedPreferences: SharedPreferences,
    private val timeManager: TimeManager
) : FirstSessionState {

    private var initialized = false

    private var isFirstSession: Boolean = false
    private var firstSessionTimestamp: Long = 0L //ms

    override fun isFirstSession(): Boolean {
        check(initialized) { "Please initialize FirstSessionManager first..." }
        return isFirstSession
    }

    override fun initialize() {
        if (initialized) {
            return
        }
        initialized = true
        // -1 marks an absent key. The first session is the one in which no timestamp has been
        // stored yet.
        var firstSessionTimestamp = sharedPreferences.getLong(FIRST_SESSION_TIMESTAMP_PREFS_KEY, -1L)
        isFirstSession = (firstSessionTimestamp == -1L)
        if (isFirstSession) {
            firstSessionTimestamp = timeManager.getCurrentTimeMs()
            // apply writes asynchronously, so the value is not guaranteed to be on disk when
            // initialize returns.
            sharedPreferences.edit().putLong(FIRST_SESSION_TIMESTAMP_PREFS_KEY, firstSessionTimestamp).apply()
        }
        this.firstSessionTimestamp = firstSessionTimestamp
    }

    companion object {
        private const val FIRST_SESSION_TIMESTAMP_PREFS_KEY = "first_session_timestamp_ms" //ms
    }

}
