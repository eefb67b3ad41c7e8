/*
 * Checks under Robolectric that building LocalPushChannel twice against one
 * NotificationManagerCompat gives the same channel id both times. It also checks that the system
 * then holds a channel under "local_push_notification" whose name is "Reminders".
 */
package app.notification

import androidx.core.app.NotificationManagerCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import resources.ContextStringProvider

@RunWith(RobolectricTestRunner::class)
class LocalPushChannelTest {
    @Test
    fun theLocalPushChannelIsRegisteredOnceWithItsNameAndKept() {
        val app = RuntimeEnvironment.getApplication()
        val manager = NotificationManagerCompat.from(app)

        val id = LocalPushChannel(manager, ContextStringProvider(app)).getChannelId()
        // A second provider (a new start) finds the channel the system already holds.
        assertEquals(id, LocalPushChannel(manager, ContextStringProvider(app)).getChannelId())

        val channel = manager.getNotificationChannel("local_push_notification")!!
        assertEquals(id, channel.id)
        assertEquals("Reminders", channel.name.toString())
        // Counting all channels shows the second construction reused the existing channel rather
        // than adding another.
        assertEquals(1, manager.notificationChannels.size)
    }
}
