/*
 * Creates AdsConfig as a DeviceLanguageManager, from a given context or the application.
 */
package app.factory

import android.content.Context
import app.di.AppContainer

class CacheFactory {
    fun createDefault(): DeviceLanguageManager {
        return create(AppContainer.getApplication())
    }

    fun create(context: Context): DeviceLanguageManager = AdsConfig(context)
}
