package accountkit

import app.lanralio.LanraLio

/**
 * The account kit as the app sees it: the signed-in user, the session's access token, the kit's
 * start-up status and its SDK events.
 */
interface AccountManager {
    val user: AuthApi

    val accessToken: SessionManager

    val status: InitializationStatus

    val events: EventSource

    fun addListener(listener: StatusListener)

    fun removeListener(listener: StatusListener)

    enum class InitializationStatus {
        INITIALIZING,
        INITIALIZED,
    }

    interface StatusListener {
        fun onStatusChanged(status: InitializationStatus)
    }

    interface EventListener {
        fun onEvent(event: LanraLio)
    }

    interface EventSource {
        fun addListener(listener: EventListener)
    }
}
