/*
 * Invisible activity that a tapped push notification opens, so that it can hand the notification's
 * content to a PushOpenHandler. createPendingIntent puts the notification id and JSON content in
 * extras and wraps the intent, with its parent stack, in an activity PendingIntent. onCreate
 * rebuilds the JSON and passes it to the handler's onSuccess. A later intent delivered to an
 * existing instance goes to onError instead. The handler gets an ActivityControl wrapping this
 * activity, so it can reach the activity and finish it.
 */
package com.ralvalor.sdk.pushkit.internal

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import org.json.JSONObject
import app.push.PushKitInitializer
import app.push.PushMessage
import app.push2.ActivityControl
import app.push2.PushOpenHandler
import app.push2.RemoteMessageParser
import app.push2.ResultCallback

class NotificationReceiverTransparentActivity : AppCompatActivity() {

    /**
     * Lazy, so the handler is built on first use in onCreate or onNewIntent, once the activity
     * exists and PushKitInitializer can be read.
     */
    private val pushHandler: ResultCallback by lazy {
        buildPushHandler(this)
    }

    private fun createActivityHost(): ActivityControl {
        return object : ActivityControl {

            override fun getActivity(): NotificationReceiverTransparentActivity =
                this@NotificationReceiverTransparentActivity

            override fun finish() {
                this@NotificationReceiverTransparentActivity.finish()
            }
        }
    }

    private fun createPushHandler(): ResultCallback {
        return PushOpenHandler(
            screen = createActivityHost(),
            pushActionExecutor = PushKitInitializer.getPushActionExecutor(),
            pushParser = RemoteMessageParser(),
            pushEventEmitter = PushKitInitializer.getPushEventEmitter(),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras and content string are required: an intent without them throws a
        // NullPointerException instead of being ignored, and invalid JSON throws a JSONException.
        val extras = intent.extras!!
        val handler = pushHandler
        val formatVersion = extras.getInt("push_content_json_format_version")
        val contentString = extras.getString("push_content_json")!!
        val jsonObject = JSONObject(contentString)
        handler.onSuccess(formatVersion, jsonObject)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reads the intent passed in; the activity's own intent still holds the extras it was
        // created with.
        val extras = intent.extras!!
        val handler = pushHandler
        val formatVersion = extras.getInt("push_content_json_format_version")
        val contentString = extras.getString("push_content_json")!!
        val jsonObject = JSONObject(contentString)
        handler.onError(formatVersion, jsonObject)
    }

    companion object {

        private fun buildPushHandler(activity: NotificationReceiverTransparentActivity): ResultCallback {
            return activity.createPushHandler()
        }

        fun createPendingIntent(pushNotification: PushMessage.NotificationPush): PendingIntent {
            val context = PushKitInitializer.context
            val userFacingIntent = Intent(context, NotificationReceiverTransparentActivity::class.java)
            userFacingIntent.putExtra(
                "push_content_json_format_version",
                pushNotification.notificationId
            )
            userFacingIntent.putExtra(
                "push_content_json",
                pushNotification.pushContentJson.toString()
            )

            val stackBuilder = TaskStackBuilder.create(context)
            // addNextIntentWithParentStack places any parent activities declared in the manifest
            // below this one, so back navigation leads to them.
            stackBuilder.addNextIntentWithParentStack(userFacingIntent)

            // The request code is the hash of the content, so each distinct content gets its own
            // PendingIntent, whose extras FLAG_UPDATE_CURRENT refreshes; the result is asserted
            // non-null.
            return stackBuilder.getPendingIntent(
                pushNotification.pushContentJson.toString().hashCode(), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )!!
        }
    }
}
