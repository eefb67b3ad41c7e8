package push

import androidx.annotation.DrawableRes

/**
 * What every push notification shares: its small icon.
 */
class PushNotificationDefaultConfiguration(@DrawableRes private val smallIcon: Int) {
    fun getSmallIcon(): Int = smallIcon
}
