package displaycount

import android.content.SharedPreferences
import com.ralvalor.android.apps.guitartuner.local_push_schedule.LocalPushSchedule
import push.schedule.SharedPrefsDisplayCountStorage

/**
 * How many local pushes have been shown in all, from the counts the schedule manager records.
 */
class DisplayCountManager(private val preferences: SharedPreferences) {

    /** Reads the stored counts afresh, so pushes shown by another process are seen. */
    fun displayCount(): Long {
        val storage = SharedPrefsDisplayCountStorage(preferences)
        return LocalPushSchedule.values().sumOf { storage.getDisplayCount(it) }
    }
}
