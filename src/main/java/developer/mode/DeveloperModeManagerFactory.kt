/*
 * Builds a DeveloperModeManager2 from a private preferences file named "developer_mode_manager"
 * and the service locator's sessionMonitor, used as the toast sink.
 */
package developer.mode

import android.content.Context
import android.content.SharedPreferences
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class DeveloperModeManagerFactory {

    private fun getSharedPreferences2(): SharedPreferences {
        return AppServiceLocator.applicationContext.getSharedPreferences("developer_mode_manager", Context.MODE_PRIVATE)
    }

    fun create(): DeveloperModeManager {
        val sharedPreferences = getSharedPreferences2()
        val toastManager = AppServiceLocator.sessionMonitor
        return DeveloperModeManager2(sharedPreferences, toastManager)
    }
}
