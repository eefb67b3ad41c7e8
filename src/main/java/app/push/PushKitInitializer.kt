package app.push

import android.content.Context
import app.config2.AppConfig
import app.push2.PushEventBus
import app.push2.PushEventEmitter
import app.push2.PushKitFactory
import app.push2.PushKitHandler
import push.PushNotificationDefaultConfiguration

/**
 * Holds the push kit's singletons. attach() runs once at the app's start: it keeps the context,
 * the action executor and the notification icon, then builds the handler and starts fetching the
 * FCM token. The messaging service, the tap activity and the dismiss receiver read them from here.
 */
object PushKitInitializer {
    lateinit var context: Context
        private set
    lateinit var actionExecutor: PushActionExecutor
        private set
    lateinit var defaultConfiguration: PushNotificationDefaultConfiguration
        private set
    val eventEmitter: PushEventEmitter = PushEventBus()
    private lateinit var handler: PushKitHandler

    /** The push kit as the app's setup sees it: the FCM token, its changes and the push events. */
    val notificationChannel: PushKit
        get() = handler

    fun attach(baseConfig: AppConfig, pushActionExecutor: PushActionExecutor, pushIcon: PushIcon) {
        context = baseConfig.application
        actionExecutor = pushActionExecutor
        defaultConfiguration = PushNotificationDefaultConfiguration(pushIcon.drawableId)
        handler = PushKitFactory().createPushHandler()
        handler.start()
    }

    fun getHandler(): PushKitHandler = handler

    fun getPushEventEmitter(): PushEventEmitter = eventEmitter

    fun getPushActionExecutor(): PushActionExecutor = actionExecutor
}
