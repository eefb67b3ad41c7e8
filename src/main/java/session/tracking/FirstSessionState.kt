package session.tracking

/**
 * Whether this launch is the app's first session; known once initialize has run.
 */
interface FirstSessionState {
    fun isFirstSession(): Boolean

    fun initialize()
}
