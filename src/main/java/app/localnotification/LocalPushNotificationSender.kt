/*
 * Builds and posts one local notification for a given LocalPushNotificationKind, then logs an
 * engagement event for it. send resolves the channel id, picks the title, short text and expanded
 * text by kind through the StringManager, and attaches two PendingIntents aimed at
 * LocalPushNotificationReceiverActivity: one fired on tap and one on dismissal, told apart only by
 * their actions. Every notification is posted under the same id, so a new one replaces any still
 * on screen. Logging runs after the notification has been handed to NotificationManagerCompat.
 */
package app.localnotification

import analytics2.AnalyticsLogger
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.notification.NotificationChannelManager
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationKind
import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationKind.EARLY_ENGAGEMENT_D1
import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationKind.EARLY_ENGAGEMENT_D2
import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationKind.EARLY_ENGAGEMENT_D3
import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationKind.FREE_TRIAL_CONVERT_D1
import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationKind.RE_ENGAGEMENT_D15
import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationKind.RE_ENGAGEMENT_D30
import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationReceiverActivity
import resources.StringManager

/**
 * Implements LocalPushNotifier; holds no mutable state, so repeated send calls depend only on the
 * kind passed in.
 */
class LocalPushNotificationSender(
    private val context: Context,
    private val eventSender: AnalyticsLogger,
    private val notificationManagerCompat: NotificationManagerCompat,
    private val notificationChannelManager: NotificationChannelManager,
    private val stringManager: StringManager
) : LocalPushNotifier {

    companion object {
        /**
         * Shared by every send call, so at most one of these notifications is shown at a time; the
         * latest kind overwrites the previous one.
         */
        private const val NOTIFICATION_ID = 123456
        /**
         * Tap and dismiss intents use the same request code and target, so their differing actions
         * are what keep them as two separate PendingIntents rather than one overwriting the other.
         */
        private const val ACTION_LOCAL_PUSH_NOTIFICATION_CLICKED =
            "com.ralvalor.android.apps.guitartuner.local_push_notification.action_local_push_notification_clicked"
        private const val ACTION_LOCAL_PUSH_NOTIFICATION_DISMISSED =
            "com.ralvalor.android.apps.guitartuner.local_push_notification.action_local_push_notification_dismissed"
        /**
         * Public because the receiving activity reads the kind's id back from the intent under
         * this key.
         */
        const val EXTRA_KEY_LOCAL_PUSH_NOTIFICATION =
            "extra_key_local_push_notification"
    }

    /**
     * The when is used as an expression over the enum, so it must be exhaustive: adding a new kind
     * fails to compile until a title is mapped here.
     */
    private fun getContentTitle(localPushNotification: LocalPushNotificationKind): String {
        return when (localPushNotification) {
            EARLY_ENGAGEMENT_D1 -> stringManager.getString(R.string.local_push_notification_title_d1)
            EARLY_ENGAGEMENT_D2 -> stringManager.getString(R.string.local_push_notification_title_d2)
            EARLY_ENGAGEMENT_D3 -> stringManager.getString(R.string.local_push_notification_title_d3)
            RE_ENGAGEMENT_D15 -> stringManager.getString(R.string.local_push_notification_title_d15)
            RE_ENGAGEMENT_D30 -> stringManager.getString(R.string.local_push_notification_title_d30)
            FREE_TRIAL_CONVERT_D1 -> stringManager.getString(R.string.local_push_notification_title_free_trial)
        }
    }

    /**
     * Mapped by kind in the same exhaustive way as the title; the string is the collapsed one-line
     * text.
     */
    private fun getContentText(localPushNotification: LocalPushNotificationKind): String {
        return when (localPushNotification) {
            EARLY_ENGAGEMENT_D1 -> stringManager.getString(R.string.local_push_notification_message_d1)
            EARLY_ENGAGEMENT_D2 -> stringManager.getString(R.string.local_push_notification_message_d2)
            EARLY_ENGAGEMENT_D3 -> stringManager.getString(R.string.local_push_notification_message_d3)
            RE_ENGAGEMENT_D15 -> stringManager.getString(R.string.local_push_notification_message_d15)
            RE_ENGAGEMENT_D30 -> stringManager.getString(R.string.local_push_notification_message_d30)
            FREE_TRIAL_CONVERT_D1 -> stringManager.getString(R.string.local_push_notification_message_free_trial)
        }
    }

    /**
     * Resolves to the same message resources as getContentText, so the expanded BigTextStyle view
     * shows the full message that the collapsed line may truncate.
     */
    private fun getBigText(localPushNotification: LocalPushNotificationKind): String {
        return when (localPushNotification) {
            EARLY_ENGAGEMENT_D1 -> stringManager.getString(R.string.local_push_notification_message_d1)
            EARLY_ENGAGEMENT_D2 -> stringManager.getString(R.string.local_push_notification_message_d2)
            EARLY_ENGAGEMENT_D3 -> stringManager.getString(R.string.local_push_notification_message_d3)
            RE_ENGAGEMENT_D15 -> stringManager.getString(R.string.local_push_notification_message_d15)
            RE_ENGAGEMENT_D30 -> stringManager.getString(R.string.local_push_notification_message_d30)
            FREE_TRIAL_CONVERT_D1 -> stringManager.getString(R.string.local_push_notification_message_free_trial)
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means a later send with the same action updates the
     * extras of the existing PendingIntent, so a still-visible notification carries the newest
     * kind's id. FLAG_IMMUTABLE is required when targeting Android 12 and above.
     */
    private fun createContentIntent(
        localPushNotification: LocalPushNotificationKind,
        intentAction: String
    ): PendingIntent {
        val intent = Intent(context, LocalPushNotificationReceiverActivity::class.java).apply {
            action = intentAction
        }
        intent.putExtra(EXTRA_KEY_LOCAL_PUSH_NOTIFICATION, localPushNotification.id)
        return PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    override fun send(localPushNotification: LocalPushNotificationKind) {
        // Channels only exist from Android O; below that the builder ignores the channel id, so an
        // empty string is passed.
        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationChannelManager.getChannelId()
            else ""
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_launch_logo)
            .setContentTitle(getContentTitle(localPushNotification))
            .setContentText(getContentText(localPushNotification))
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(getBigText(localPushNotification))
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(
                createContentIntent(localPushNotification, ACTION_LOCAL_PUSH_NOTIFICATION_CLICKED)
            )
            .setDeleteIntent(
                createContentIntent(localPushNotification, ACTION_LOCAL_PUSH_NOTIFICATION_DISMISSED)
            )
            .setAutoCancel(true)
            .build()

        // Reusing NOTIFICATION_ID replaces an existing notification instead of stacking a second
        // one.
        notificationManagerCompat.notify(
            NOTIFICATION_ID,
            notification
        )

        // One engagement event per send call, after posting; toManagerType converts the kind into
        // the logger's own type.
        eventSender.logEngagement(
            localPushNotification.toManagerType()
        )
    }
}
