package app.startup2

import android.content.Context
import com.ralvalor.sdk.appkits.notification.permission.internal.NotificationPermissionRequester
import notificationpermission.NotificationPermissionGate

/**
 * Start-up step for the notification permission: Android 13 and later ask the user for it at start
 * while it is not granted; older versions grant it at install.
 */
class NotificationPermissionManager(context: Context) {

    private val gate: NotificationPermissionGate = NotificationPermissionRequester(context)

    fun initialize() {
        gate.request()
    }
}
