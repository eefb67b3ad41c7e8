package session.tracking

import android.content.SharedPreferences

/**
 * Manager class which makes the links between the shared prefs and the session index.
 *
 * - The session index is an incremental index stored in the shared prefs.
 * - The session index is lazily computed once, then written back to the shared prefs.
 */
internal class SessionManager2(
    private val sharedPreferences: SharedPreferences
) : SessionManager {

    private var initialized = false
    private var sessionIndex = -1

    /**
     * Calling this before initialize also advances and stores the index.
     */
    override fun getSessionIndex(): Int {
        incrementSessionIndex()
        return sessionIndex
    }

    override fun initialize() {
        incrementSessionIndex()
    }

    /**
     * Runs once per instance: stored index + 1, or 0 when nothing is stored (default -1 + 1).
     */
    private fun incrementSessionIndex() {
        if (initialized) {
            return
        }
        initialized = true
        sessionIndex = sharedPreferences.getInt(PREFS_SESSION_INDEX_KEY, sessionIndex) + 1
        // Written back so the next instance reads this value and advances it.
        sharedPreferences.edit().putInt(PREFS_SESSION_INDEX_KEY, sessionIndex).apply()
    }

    companion object {
        private const val PREFS_SESSION_INDEX_KEY = "session_index"
    }
}
