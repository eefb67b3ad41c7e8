/*
 * Shows a push notification through the system NotificationManager and reports whether it did.
 * accept returns false when the user has disabled notifications. On Android O and later it makes
 * sure the low-importance push_kit_channel exists. It then builds a notification whose tap opens
 * NotificationReceiverTransparentActivity and whose dismissal fires
 * NotificationDeleteBroadcastReceiver, posted under the hash of the postback id.
 */
package com.ralvalor.sdk.pushkit.internal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.push.PushMessage
import push.PushNotificationDefaultConfiguration
import app.push2.PushNotificationManager

class NotificationDisplayer(
    private val context: Context,
    private val notificationManager: NotificationManager,
    private val pushNotificationDefaultConfiguration: PushNotificationDefaultConfiguration,
) : PushNotificationManager {

    override fun accept(pushNotification: PushMessage.NotificationPush): Boolean {
        // areNotificationsEnabled exists only from API 24, so older devices skip this check and
        // always try to show the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!notificationManager.areNotificationsEnabled()) {
                return false
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var channel =
                notificationManager.getNotificationChannel("push_kit_channel")
            // The channel is created only on the first call; later calls find it and keep any
            // settings the user has changed since then.
            if (channel == null) {
                val channelName = "Push channel"
                val importance = NotificationManager.IMPORTANCE_LOW
                channel =
                    NotificationChannel("push_kit_channel", channelName, importance).apply {
                        description = "Notification from the server"
                        setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
                    }

                notificationManager.createNotificationChannel(channel)
            }
        }

        var builder = NotificationCompat.Builder(context, "push_kit_channel")

        val pendingIntent = NotificationReceiverTransparentActivity.createPendingIntent(pushNotification)
        val deleteIntent = NotificationDeleteBroadcastReceiver.createPendingIntent(pushNotification)

        val notification = builder
            .setContentTitle(pushNotification.notificationTitle)
            .setContentText(pushNotification.notificationBody)
            .setContentIntent(pendingIntent)
            .setSmallIcon(pushNotificationDefaultConfiguration.getSmallIcon())
            .setStyle(NotificationCompat.BigTextStyle().bigText(pushNotification.notificationBody))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setDeleteIntent(deleteIntent)
            .setAutoCancel(true)
            .build()

        // Two notifications with the same postback id get the same id, so the newer one replaces
        // the one already shown.
        notificationManager.notify(pushNotification.pushPostBackId.hashCode(), notification)
        return true
    }
}
