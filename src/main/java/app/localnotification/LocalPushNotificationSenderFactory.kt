/*
 * Assembles a LocalPushNotificationSender from the app-wide AppServiceLocator, giving it the
 * application context and services from the locator.
 */
package app.localnotification

import androidx.core.app.NotificationManagerCompat
import analytics2.AppEventSenderProvider
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class LocalPushNotificationSenderFactory {

    /**
     * offlineCache is handed in as the NotificationChannelManager and abTestHelper as the
     * StringManager, so those locator members must implement those types.
     */
    fun create(): LocalPushNotifier = with(AppServiceLocator) {
        val context = applicationContext
        LocalPushNotificationSender(
            context = context,
            eventSender = AppEventSenderProvider.appEventSender,
            notificationManagerCompat = NotificationManagerCompat.from(context),
            notificationChannelManager = offlineCache,
            stringManager = abTestHelper
        )
    }
}
