package session.tracking

/**
 * The index of this session among the app's launches, counted from 0.
 */
interface SessionManager {
    fun getSessionIndex(): Int

    fun initialize()
}
