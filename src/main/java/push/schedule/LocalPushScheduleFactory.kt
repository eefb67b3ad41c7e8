/*
 * Wires a LocalPushScheduleManagerImpl from AppServiceLocator services, WorkManager and
 * push-schedule storage. Each call creates one SharedPrefsDisplayCountStorage and passes it to
 * both ZeroCountScheduleProvider and the manager, so both work on the same in-memory counts. The
 * counts are kept in a private SharedPreferences file named for this feature.
 */
package push.schedule

import android.content.Context
import androidx.work.WorkManager
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.local_push_schedule.LocalPushScheduleManagerImpl

internal class LocalPushScheduleFactory {

    fun createManager(): LocalPushScheduleManager {
        val context = AppServiceLocator.applicationContext
        val firstSessionManager = AppServiceLocator.noteDisplay
        val displayCounts = createDisplayCountStorage(context)
        val scheduleProvider = createScheduleProvider(displayCounts)
        val workManager = WorkManager.getInstance(context)

        return LocalPushScheduleManagerImpl(
                firstSessionManager,
                scheduleProvider,
                displayCounts,
                AppServiceLocator.networkClient,
                workManager
        )
    }

    private fun createDisplayCountStorage(context: Context): DisplayCountStorage {
        val preferences = context
                .getSharedPreferences(
                        "local_push_schedule_display_count_manager",
                        Context.MODE_PRIVATE
                )

        return SharedPrefsDisplayCountStorage(preferences)
    }

    /**
     * Because displayCounts is shared, counts incremented through that instance change which
     * schedules the provider returns.
     */
    private fun createScheduleProvider(displayCounts: DisplayCountStorage) =
            ZeroCountScheduleProvider(displayCounts)
}
