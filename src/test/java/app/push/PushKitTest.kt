/*
 * Runs the push library end to end under Robolectric. A data message goes through its
 * FirebaseMessagingService and is shown as a notification. The notification's tap intent launches
 * the transparent receiver activity, and its delete intent reaches the dismiss receiver. attach()
 * wires the library to a recording PushActionExecutor and an event listener, so tests can read
 * which destinations ran and which event keys were emitted, in order. The main looper is idled
 * after receiving, so work posted there has run before notifications are inspected.
 */
package app.push

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import com.google.firebase.messaging.RemoteMessage
import com.ralvalor.sdk.pushkit.internal.FirebaseMessagingService
import com.ralvalor.sdk.pushkit.internal.NotificationDeleteBroadcastReceiver
import com.ralvalor.sdk.pushkit.internal.NotificationReceiverTransparentActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushKitTest {
    private val app = RuntimeEnvironment.getApplication()
    private val destinations = mutableListOf<Destination>()
    private val events = mutableListOf<String>()

    private fun attach() {
        // Records each destination and reports success at once, so handling a tap finishes inside
        // the test.
        val executor = object : PushActionExecutor {
            override fun execute(destination: Destination): PendingResult {
                destinations.add(destination)
                return CompletableResult().succeed()
            }
        }
        // No Firebase project is configured in this build, so the FCM token fetch that ends
        // attach() fails; everything it reads is set before it.
        runCatching {
            PushKitInitializer.attach(AppConfig.create(app, "gcp", "app.id", "token", MobileService.GMS,
                StoreDistribution.GOOGLE, false), executor, PushIcon(android.R.drawable.stat_notify_chat))
        }
        // The listener stores each event's key value, which makes up the ordered list the
        // assertions compare.
        PushKitInitializer.eventEmitter.addListener { events.add(it.key.value) }
    }

    @Test
    fun aPushIsShownThenItsTapOpensTheAppAndItsDismissIsReported() {
        attach()
        val content = JSONObject().put("push_campaign_id", "c1").put("push_postback_id", "p1")
            .put("push_type", "notification_open_app")
            .put("notification_open_app_content", JSONObject()
                .put("notification_title", "Tune up").put("notification_body", "Your guitar is waiting"))

        Robolectric.setupService(FirebaseMessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("sender@fcm")
                .setData(mapOf("mwm_push_version" to "1", "mwm_push_content" to content.toString())).build())
        shadowOf(Looper.getMainLooper()).idle()

        val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails if the message produced no notification or more than one.
        val notification = shadowOf(notificationManager).allNotifications.single()
        assertEquals("Tune up", shadowOf(notification).contentTitle)
        // Receiving and displaying each emit one event before any user action.
        assertEquals(listOf("push_receive", "notification_push_display"), events)

        val tap = shadowOf(notification.contentIntent).savedIntent
        // Running the activity through setup() is enough for the executor to receive one
        // ActivityDestination. The activity is then finishing itself.
        val activity = Robolectric.buildActivity(NotificationReceiverTransparentActivity::class.java, tap).setup().get()
        assertTrue(destinations.single() is ActivityDestination)
        assertTrue(activity.isFinishing)

        // The delete intent goes straight to a new receiver instance, and the dismiss event comes
        // last, after the open event.
        NotificationDeleteBroadcastReceiver().onReceive(app, shadowOf(notification.deleteIntent).savedIntent)
        assertEquals(listOf("push_receive", "notification_push_display", "notification_push_open",
            "notification_push_dismiss"), events)
    }

    @Test
    fun eachShownPushOpensAndReportsItsOwnContent() {
        attach()
        // The content key is derived from the type. For example, type
        // "notification_open_app_screen" puts its fields under
        // "notification_open_app_screen_content", with the title and body added to every payload.
        fun receive(postBackId: String, type: String, content: JSONObject) =
            Robolectric.setupService(FirebaseMessagingService::class.java).onMessageReceived(
                RemoteMessage.Builder("sender@fcm").setData(mapOf("mwm_push_version" to "1", "mwm_push_content" to
                    JSONObject().put("push_postback_id", postBackId).put("push_type", type)
                        .put("${type}_content", content.put("notification_title", "Tune up")
                            .put("notification_body", "Your guitar is waiting")).toString())).build())
        receive("p1", "notification_open_app", JSONObject())
        receive("p2", "notification_open_app_screen", JSONObject().put("app_screen_name", "metronome"))
        shadowOf(Looper.getMainLooper()).idle()

        // The test expects each notification to be posted with a null tag and the hash of its
        // postback id, so "p1" and "p2" get separate ids and the first can be fetched alone.
        val first = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .getNotification(null, "p1".hashCode())
        val tap = shadowOf(first.contentIntent).savedIntent
        Robolectric.buildActivity(NotificationReceiverTransparentActivity::class.java, tap).setup()
        // Tapping the first push yields an ActivityDestination, the one the plain open-app type
        // gave in the first test.
        assertTrue(destinations.single() is ActivityDestination)

        val dismissed = mutableListOf<String>()
        // This second listener records postback ids, so the dismiss can be traced to "p1" and not
        // "p2".
        PushKitInitializer.eventEmitter.addListener { dismissed.add(it.value.pushPostBackId) }
        NotificationDeleteBroadcastReceiver().onReceive(app, shadowOf(first.deleteIntent).savedIntent)
        assertEquals(listOf("p1"), dismissed)
    }
}
