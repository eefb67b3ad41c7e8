/*
 * Reports a dismissed push notification as a NOTIFICATION_PUSH_DISMISS event. createPendingIntent
 * packs the notification's id and JSON content into the extras of a broadcast intent aimed at this
 * receiver. When the user clears the notification, the system delivers that intent. onReceive then
 * reads the extras back, parses the message and emits the event through PushKitInitializer's
 * emitter.
 */
package com.ralvalor.sdk.pushkit.internal

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.json.JSONException
import org.json.JSONObject
import app.push.PushEvent
import app.push.PushKitInitializer
import app.push.PushMessage
import app.push2.RemoteMessageParser

class NotificationDeleteBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing intent, extras bundle or content string ends the call quietly, and no event is
        // emitted.
        val extras = intent?.extras ?: return
        val formatVersion = extras.getInt("push_content_json_format_version")
        val contentString = extras.getString("push_content_json") ?: return
        // Content that is not valid JSON is dropped without an event; other exceptions from
        // parsing or emitting are not caught here.
        try {
            val contentJsonObject = JSONObject(contentString)
            val parser = RemoteMessageParser()
            val message = parser.parseAction(formatVersion, contentJsonObject)
            val eventEmitter = PushKitInitializer.getPushEventEmitter()
            eventEmitter.emit(
                PushEvent(PushEvent.PushEventType.NOTIFICATION_PUSH_DISMISS, message)
            )
        } catch (e: JSONException) {
            // ignored
        }
    }

    companion object {

        /**
         * The extra keys must match the ones read in onReceive. The request code is derived from
         * the notification content so each notification keeps its own extras.
         */
        fun createPendingIntent(pushNotification: PushMessage.NotificationPush): PendingIntent {
            val context = PushKitInitializer.context
            val userFacingIntent = Intent(context, NotificationDeleteBroadcastReceiver::class.java)
            userFacingIntent.putExtra(
                "push_content_json_format_version",
                pushNotification.notificationId
            )
            userFacingIntent.putExtra(
                "push_content_json",
                pushNotification.pushContentJson.toString()
            )

            // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same request
            // code, and FLAG_IMMUTABLE stops whoever fires it from filling in more. Notifications
            // with identical content share one PendingIntent.
            return PendingIntent.getBroadcast(
                context,
                pushNotification.pushContentJson.toString().hashCode(),
                userFacingIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }
}
