package app.factory

import android.content.Context
import androidx.core.os.ConfigurationCompat

/**
 * Reads the language of the configuration the context is shown in, so a change of the device's
 * language is seen on the next call.
 */
class AdsConfig(private val context: Context) : DeviceLanguageManager {
    override fun getDeviceLanguageQualifier(): String {
        return ConfigurationCompat.getLocales(context.resources.configuration).get(0)!!.language
    }
}
