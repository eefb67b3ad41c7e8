/*
 * Builds a DisplayCountManager over a private preferences file of the application context; each
 * create call returns a new manager over that same file.
 */
package storeclient

import android.content.Context
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import displaycount.DisplayCountManager

class StoreClientModule {

    /** Shares the preferences file of push.schedule.LocalPushScheduleFactory's display counts. */
    fun create(): DisplayCountManager {
        val preferences = AppServiceLocator.applicationContext
                .getSharedPreferences("local_push_schedule_display_count_manager", Context.MODE_PRIVATE)
        return DisplayCountManager(preferences)
    }
}
