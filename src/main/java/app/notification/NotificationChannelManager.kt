package app.notification

/**
 * Gives the id of the channel that local push notifications are posted on.
 */
interface NotificationChannelManager {
    fun getChannelId(): String
}
