/*
 * Checks that `DisplayCountManager` and `SharedPrefsDisplayCountStorage` read and write the same
 * preferences file. Counts that the storage adds for schedule entries then appear in the manager's
 * total.
 */
package displaycount

import android.content.Context
import com.ralvalor.android.apps.guitartuner.local_push_schedule.LocalPushSchedule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import push.schedule.SharedPrefsDisplayCountStorage

@RunWith(RobolectricTestRunner::class)
class DisplayCountManagerTest {
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("local_push_schedule_display_count_manager", Context.MODE_PRIVATE)

    @Test
    fun theFreeTrialPushSeesEveryPushShownSoFar() {
        val manager = DisplayCountManager(prefs)
        // Empty preferences give 0.
        assertEquals(0L, manager.displayCount())

        val storage = SharedPrefsDisplayCountStorage(prefs)
        storage.incrementDisplayCount(LocalPushSchedule.EARLY_ENGAGEMENT_D1)
        storage.incrementDisplayCount(LocalPushSchedule.EARLY_ENGAGEMENT_D2)
        storage.incrementDisplayCount(LocalPushSchedule.EARLY_ENGAGEMENT_D3)

        // Three entries, each incremented once, add up to 3.
        assertEquals(3L, manager.displayCount())
    }
}
