package push.schedule

import com.ralvalor.android.apps.guitartuner.local_push_schedule.LocalPushSchedule

/**
 * How many times each local push has been shown.
 */
interface DisplayCountStorage {
    fun getDisplayCount(schedule: LocalPushSchedule): Long

    fun incrementDisplayCount(schedule: LocalPushSchedule)
}
