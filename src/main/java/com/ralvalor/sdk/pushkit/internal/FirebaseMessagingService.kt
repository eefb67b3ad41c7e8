/*
 * Receives Firebase Cloud Messaging messages and token refreshes and forwards each one to a single
 * PushMessageHandler. The handler is built lazily on first use from parts that PushKitInitializer
 * supplies, so PushKitInitializer must be set up before the first message or token arrives. On
 * each callback the superclass method runs first, then the handler.
 */
package com.ralvalor.sdk.pushkit.internal

import com.google.firebase.messaging.RemoteMessage
import app.push.PushKitInitializer
import app.push2.MainThreadPostFactory
import app.push2.MessageHandler
import pushhandler.PushListener
import app.push2.PushMessageHandler
import app.push2.RemoteMessageParser

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    /**
     * Lazy, so the handler is built at the first callback, when the service is running, rather
     * than at construction.
     */
    private val pushHandler: MessageHandler by lazy {
        buildPushHandler(this)
    }

    private fun createNoOpListener(): NoOpPushListener {
        return NoOpPushListener()
    }

    private fun createPushHandler(): MessageHandler {
        return PushMessageHandler(
            screen = createNoOpListener(),
            mainThreadPost = MainThreadPostFactory().createMainThreadPost(),
            pushEventEmitter = PushKitInitializer.getPushEventEmitter(),
            pushParser = RemoteMessageParser(),
            pushManagerImpl = PushKitInitializer.getHandler(),
        )
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        pushHandler.onMessageReceived(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        pushHandler.onNewToken(token)
    }

    private companion object {

        fun buildPushHandler(service: FirebaseMessagingService): MessageHandler {
            return service.createPushHandler()
        }
    }

    /**
     * Passed to the handler as its screen; it adds no members of its own.
     */
    internal class NoOpPushListener : PushListener
}
