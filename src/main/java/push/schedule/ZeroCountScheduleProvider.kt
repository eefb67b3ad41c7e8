/*
 * Returns, in enum declaration order, every LocalPushSchedule whose stored display count is still
 * 0, so schedules that have been shown drop out.
 */
package push.schedule

import com.ralvalor.android.apps.guitartuner.local_push_schedule.LocalPushSchedule

internal class ZeroCountScheduleProvider(
        private val displayCounts: DisplayCountStorage
) : ScheduleProvider {

    override fun getSchedules(): List<LocalPushSchedule> =
            LocalPushSchedule.values()
                    .filter { isZeroCount(displayCounts.getDisplayCount(it)) }

    private fun isZeroCount(count: Long) = count == 0L
}
