/*
 * Handles click and dismiss broadcasts for local push notifications. It reads the notification key
 * from the intent, maps it to a notification type, and then acts on the action. A click relaunches
 * LoadingActivity with that key and reports the click, while a dismissal only reports the
 * dismissal.
 */
package com.ralvalor.android.apps.guitartuner.local_push_notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralvalor.android.apps.guitartuner.loading.LoadingActivity
import shared.tuner.android.app.feature.event.AppEventModule
import shared.tuner.android.app.feature.event.AppEventSender
import shared.tuner.android.app.feature.localpush.LocalPushNotification

class LocalPushNotificationBroadcast : BroadcastReceiver() {

    /**
     * Resolved on first use, which happens only for one of the two known actions.
     */
    private val appEventSender: Lazy<AppEventSender> = lazy { AppEventModule.appEventSender }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent throws here.
        val inExtra = intent!!.getStringExtra("extra_key_local_push_notification")
        // A missing extra gives null, and an unknown string throws before the action is checked;
        // for example "re_engagement_d30" gives RE_ENGAGEMENT_D30.type.
        val localPushNotification = inExtra?.let {
            when (it) {
                "early_engagement_d1" -> LocalPushNotification.EARLY_ENGAGEMENT_D1
                "early_engagement_d2" -> LocalPushNotification.EARLY_ENGAGEMENT_D2
                "early_engagement_d3" -> LocalPushNotification.EARLY_ENGAGEMENT_D3
                "free_trial_convert_d1" -> LocalPushNotification.FREE_TRIAL_CONVERT_D1
                "re_engagement_d15" -> LocalPushNotification.RE_ENGAGEMENT_D15
                "re_engagement_d30" -> LocalPushNotification.RE_ENGAGEMENT_D30
                else -> throw IllegalStateException("Unknown $it")
            }
        }?.type

        // Any other action is ignored.
        when (intent.action) {
            "com.ralvalor.android.apps.guitartuner.local_push_notification.action_local_push_notification_clicked" -> {
                val bundle = Bundle().apply {
                    // The raw key is forwarded unchanged, so LoadingActivity reads the same extra
                    // the broadcast carried.
                    putString("extra_key_local_push_notification", inExtra)
                }
                LoadingActivity.start(
                    context!!,
                    bundle
                )
                // This runs after LoadingActivity.start, so a missing extra still launches the
                // activity and then throws on the !!.
                appEventSender.value.sendLocalPushNotificationClicked(localPushNotification!!)
            }
            "com.ralvalor.android.apps.guitartuner.local_push_notification.action_local_push_notification_dismissed" -> {
                appEventSender.value.sendLocalPushNotificationDismissed(localPushNotification!!)
            }
        }
    }
}
