package app.push2

import app.push.PushMessage

/**
 * Shows a notification push; display returns whether it was posted.
 */
interface PushNotificationManager : Filter {
    fun display(push: PushMessage.NotificationPush): Boolean = accept(push)
}
