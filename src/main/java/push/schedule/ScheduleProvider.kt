package push.schedule

import com.ralvalor.android.apps.guitartuner.local_push_schedule.LocalPushSchedule

/**
 * The local pushes that may still be scheduled.
 */
interface ScheduleProvider {
    fun getSchedules(): List<LocalPushSchedule>
}
