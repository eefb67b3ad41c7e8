/*
 * Supplies the notification channel id for local push notifications. The first call to
 * getChannelId runs the lazy entry, which looks up the channel by its fixed key and creates it
 * only if the system has none. Later calls return the cached id without touching the notification
 * manager. Title and description come from the string manager, importance is default, and each
 * per-type helper is an exhaustive when over ChannelType.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.core.app.NotificationManagerCompat
import com.ralvalor.android.apps.guitartuner.R
import resources.StringManager

internal class LocalPushChannel(
    private val notificationManagerCompat: NotificationManagerCompat,
    private val stringManager: StringManager,
) : NotificationChannelManager {

    // Channel ids are resolved lazily, creating the channel on first access if it does not exist yet
    private val channelIds: Map<ChannelType, Lazy<String>> = mapOf(
        ChannelType.LOCAL_PUSH_NOTIFICATION to lazy { ensureChannelId(ChannelType.LOCAL_PUSH_NOTIFICATION) },
    )

    /**
     * Builds the channel from the per-type helpers and registers it with the system, returning the
     * channel so ensureChannelId can read its id.
     */
    private fun createChannel(channelType: ChannelType) =
        NotificationChannel(
            getChannelKey(channelType),
            getChannelTitle(channelType),
            getChannelImportance(channelType)
        ).apply {
            description = getChannelDescription(channelType)
            // Platform vibration patterns alternate off and on durations in milliseconds: wait
            // 100, vibrate 100, twice.
            vibrationPattern = longArrayOf(100, 100, 100, 100)
        }.also {
            notificationManagerCompat.createNotificationChannel(it)
        }

    private fun ensureChannelId(channelType: ChannelType): String {
        // Reuses a channel already registered under the same key, so an existing channel is
        // returned as the system holds it instead of being rebuilt.
        return notificationManagerCompat.getNotificationChannel(getChannelKey(channelType))
            ?.id
            ?: createChannel(channelType).id
    }

    /**
     * getValue cannot fail because the map always holds this one type, and the lazy value is
     * computed once per instance.
     */
    override fun getChannelId() = channelIds.getValue(ChannelType.LOCAL_PUSH_NOTIFICATION).value

    private fun getChannelDescription(channelType: ChannelType): String = when (channelType) {
        ChannelType.LOCAL_PUSH_NOTIFICATION -> stringManager.getString(R.string.notification_channel_local_push_description)
    }

    private fun getChannelKey(channelType: ChannelType): String = when (channelType) {
        ChannelType.LOCAL_PUSH_NOTIFICATION -> "local_push_notification"
    }

    private fun getChannelImportance(channelType: ChannelType): Int = when (channelType) {
        ChannelType.LOCAL_PUSH_NOTIFICATION -> NotificationManager.IMPORTANCE_DEFAULT
    }

    private fun getChannelTitle(channelType: ChannelType): String = when (channelType) {
        ChannelType.LOCAL_PUSH_NOTIFICATION -> stringManager.getString(R.string.notification_channel_local_push_name)
    }
}
