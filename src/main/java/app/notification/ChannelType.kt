package app.notification

/** The notification channels the app registers. */
enum class ChannelType {
    LOCAL_PUSH_NOTIFICATION
}
