/*
 * Tests the local push bookkeeping. SharedPrefsDisplayCountStorage keeps a display count per
 * schedule in SharedPreferences. ZeroCountScheduleProvider is expected to offer each
 * LocalPushSchedule whose count is still zero. A second test checks that fromId inverts
 * notificationId and throws IllegalStateException for an unknown id.
 */
package push.schedule

import android.content.Context
import com.ralvalor.android.apps.guitartuner.local_push_schedule.LocalPushSchedule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DisplayCountScheduleTest {
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("local_push_schedule_display_count_manager", Context.MODE_PRIVATE)

    @Test
    fun aShownPushIsNoLongerOfferedInLaterLaunches() {
        // A separate storage instance makes the write, so the later read has to come from the
        // preferences.
        SharedPrefsDisplayCountStorage(prefs).incrementDisplayCount(LocalPushSchedule.EARLY_ENGAGEMENT_D1)

        val nextLaunch = SharedPrefsDisplayCountStorage(prefs)
        assertEquals(1L, nextLaunch.getDisplayCount(LocalPushSchedule.EARLY_ENGAGEMENT_D1))
        // The expected list keeps the enum's declaration order, with only the shown schedule
        // removed.
        assertEquals(LocalPushSchedule.values().toList() - LocalPushSchedule.EARLY_ENGAGEMENT_D1,
            ZeroCountScheduleProvider(nextLaunch).getSchedules())
    }

    @Test
    fun aScheduleComesBackFromItsNotificationId() {
        val schedule = LocalPushSchedule.RE_ENGAGEMENT_D15
        assertEquals(schedule, LocalPushSchedule.fromId(schedule.notificationId()))
        // d99 serves as an id that matches no schedule.
        assertThrows(IllegalStateException::class.java) { LocalPushSchedule.fromId("d99") }
    }
}
