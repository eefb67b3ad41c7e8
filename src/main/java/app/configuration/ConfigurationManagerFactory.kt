/*
 * Builds a ConfigurationManager2 over SharedPreferences-backed storage, opened in private mode
 * from the application context; each createManager call creates a new storage and manager.
 */
package app.configuration

import android.content.Context
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

internal class ConfigurationManagerFactory {

    private fun createStorage(): ConfigurationStorage {
        val application = AppServiceLocator.applicationContext
        val preferences = application.getSharedPreferences(
            "configuration_storage.name",
            Context.MODE_PRIVATE
        )!!
        return SharedPreferencesConfigurationStorage(preferences)
    }

    fun createManager(): ConfigurationManager {
        val storage = createStorage()
        return ConfigurationManager2(storage)
    }
}
