package notificationpermission

/**
 * Whether the app may post notifications, and the way to ask the user for it.
 */
interface NotificationPermissionGate {
    fun isPermissionGranted(): Boolean

    fun request()
}
