package session.tracking

/**
 * When the current session started and was first resumed.
 */
interface CurrentSessionManager {
    fun recordResumeTime()

    fun getSessionStartTime(): Long

    fun initialize()
}
