/*
 * Stores how many times each LocalPushSchedule has been shown, as one JSON object string in
 * SharedPreferences. The map is loaded on the first read or increment and then kept in memory.
 * Every increment rewrites the whole map with apply. ScheduleKeyMapper gives each schedule a fixed
 * string key, so the stored data does not depend on enum constant names.
 */
package push.schedule

import android.content.SharedPreferences
import com.ralvalor.android.apps.guitartuner.local_push_schedule.LocalPushSchedule
import org.json.JSONObject

internal class SharedPrefsDisplayCountStorage(
        private val preferences: SharedPreferences
) : DisplayCountStorage {

    private val displayCounts: MutableMap<String, Long> = mutableMapOf()
    /**
     * Set once after the first load. After that, changes other code makes to the preference are
     * not read again.
     */
    private var loaded = false

    companion object {
        private const val KEY_DISPLAY_COUNT = "key_storage_id_to_display_count"
        private val keyMapper = ScheduleKeyMapper()
    }

    override fun getDisplayCount(schedule: LocalPushSchedule): Long {
        loadCounts()

        val key = keyMapper.toKey(schedule)
        return if (displayCounts.contains(key)) {
            displayCounts.getValue(key)
        } else {
            // A schedule that was never incremented reads as 0.
            0L
        }
    }

    override fun incrementDisplayCount(schedule: LocalPushSchedule) {
        loadCounts()

        val key = keyMapper.toKey(schedule)
        // Example: with {"early_engagement_d1":2} stored, incrementing EARLY_ENGAGEMENT_D1 stores
        // 3 and saves the map.
        displayCounts[key] = getDisplayCount(schedule) + 1

        saveCounts()
    }

    private fun loadCounts() {
        if (loaded) {
            return
        }
        val json = preferences.getString(KEY_DISPLAY_COUNT, null)

        val counts = mutableMapOf<String, Long>()
        if (json != null) {
            val jo = JSONObject(json)
            jo.keys()
                .forEach { scheduleId ->
                    val displayCount = jo.getLong(scheduleId)
                    counts[scheduleId] = displayCount
                }
        }

        // Entries whose keys match no schedule are kept and written back on the next save.
        displayCounts.clear()
        displayCounts += counts

        loaded = true
    }

    private fun saveCounts() {
        val jo = JSONObject()
        displayCounts.forEach { (key, count) ->
            jo.put(
                    key,
                    count
            )
        }

        preferences.edit()
                .putString(
                        KEY_DISPLAY_COUNT,
                        jo.toString()
                )
                .apply()
    }

    private class ScheduleKeyMapper {
        /**
         * The when is the function's value, so it must cover every LocalPushSchedule constant.
         * Adding a new constant fails to compile until it has a key here.
         */
        fun toKey(schedule: LocalPushSchedule) =
                when (schedule) {
                    LocalPushSchedule.EARLY_ENGAGEMENT_D1 -> "early_engagement_d1"
                    LocalPushSchedule.EARLY_ENGAGEMENT_D2 -> "early_engagement_d2"
                    LocalPushSchedule.EARLY_ENGAGEMENT_D3 -> "early_engagement_d3"
                    LocalPushSchedule.RE_ENGAGEMENT_D15 -> "re_engagement_d15"
                    LocalPushSchedule.RE_ENGAGEMENT_D30 -> "re_engagement_d30"
                    LocalPushSchedule.FREE_TRIAL_CONVERT_D1 -> "free_trial_convert_d1"
                }
    }
}
