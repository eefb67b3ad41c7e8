/*
 * Picks the notification channel implementation by platform level. From Android O, where
 * NotificationChannel exists, it returns a LocalPushChannel built from the service locator's
 * context; below that, it returns a LegacyPushChannel.
 */
package app.notification

import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

internal class NotificationChannelFactory() {

    fun createChannelProvider(): NotificationChannelManager {
        val serviceLocator = AppServiceLocator
        val notificationManager = NotificationManagerCompat.from(serviceLocator.applicationContext)
        val stringManager = serviceLocator.abTestHelper

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return LocalPushChannel(notificationManager, stringManager)
        }

        return LegacyPushChannel()
    }
}
