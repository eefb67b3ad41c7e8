package app.tuner.events

/**
 * What a heartbeat is sent for: the app in the foreground, or a custom session of a given kind.
 */
sealed class SessionType {
    object Foreground : SessionType()

    data class Custom(val kind: String) : SessionType()
}
