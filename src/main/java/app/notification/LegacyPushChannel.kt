package app.notification

/**
 * Before API 26 there are no channels: notifications carry the local push key, which the system
 * ignores.
 */
internal class LegacyPushChannel : NotificationChannelManager {
    override fun getChannelId() = "local_push_notification"
}
