/*
 * Handles taps and dismissals of a local push notification without showing any UI. onCreate reads
 * the action and notification id from the launching intent, logs an analytics event and finishes
 * at once. A click also launches the loading screen with the id so that it reaches the home
 * screen; a dismissal only logs.
 */
package com.ralvalor.android.apps.guitartuner.local_push_notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralvalor.android.apps.guitartuner.loading.LoadingActivity
import analytics2.AppEventSenderProvider as AppManagerProvider
import analytics2.AnalyticsLogger as TrackingSession

class LocalPushNotificationReceiverActivity : AppCompatActivity() {
    private val manager: TrackingSession by lazy { createManager() }

    private fun createManager(): TrackingSession {
        return AppManagerProvider.appEventSender
    }

    /**
     * A missing id yields null rather than throwing, but an unknown non-null id still throws
     * inside fromId.
     */
    private fun resolveNotificationKind(localPushNotificationId: String?): TrackingSession.EngagementKind? {
        return when (localPushNotificationId) {
            null -> null
            else -> LocalPushNotificationKind.fromId(localPushNotificationId).toManagerType()
        }
    }

    private fun handleIntent(context: Context, intent: Intent) {
        val localPushNotificationId: String? = intent.getStringExtra("extra_key_local_push_notification")
        val localPushNotificationKind = resolveNotificationKind(localPushNotificationId)

        // Any other action, or no action, logs nothing and launches nothing.
        when (intent.action) {
            "com.ralvalor.android.apps.guitartuner.local_push_notification.action_local_push_notification_clicked" -> {
                LoadingActivity.start(context, Bundle().apply { putString("extra_key_local_push_notification", localPushNotificationId) })
                // The !! throws when the intent carried no id, after the loading screen has
                // already been started.
                manager.logTuningEvent(localPushNotificationKind!!)
            }
            "com.ralvalor.android.apps.guitartuner.local_push_notification.action_local_push_notification_dismissed" -> {
                manager.logEngagementEvent(localPushNotificationKind!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleIntent(this, intent)

        finish()
    }

    companion object {

    }
}
