package app.localnotification

import com.ralvalor.android.apps.guitartuner.local_push_notification.LocalPushNotificationKind

/**
 * Posts the local push notification of a kind.
 */
interface LocalPushNotifier {
    fun send(localPushNotification: LocalPushNotificationKind)
}
