package logger

import android.util.Log
import log.Logger3

/**
 * Writes the sessions kit's lines to logcat while enabled.
 */
class ConfigurableLogger(private val enabled: Boolean) : Logger3 {
    override fun log(tag: String, message: String) {
        if (enabled) Log.d(tag, message)
    }
}
