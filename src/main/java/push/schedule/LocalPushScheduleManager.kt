package push.schedule

import com.ralvalor.android.apps.guitartuner.local_push_schedule.LocalPushSchedule

/**
 * Schedules the local push notifications once onboarding is done, and records each one shown.
 */
interface LocalPushScheduleManager {
    fun schedule(localPushScheduleData: LocalPushSchedule)

    fun scheduleAll()
}
