package app.tracking

/**
 * Debug switches of the performance tracking: event logging and HTTP body logging, both off in the
 * app.
 */
object DebugFlags {
    fun isEnabled(): Boolean = false

    fun isHttpLoggingEnabled(): Boolean = false
}
