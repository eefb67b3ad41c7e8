package app.torlano

import android.util.Log

/**
 * Full logging of the tracking requests, on when the "AdsKit" log tag is loggable at DEBUG
 * (adb shell setprop log.tag.AdsKit DEBUG).
 */
object TorlaNoFlags {
    fun isEnabled(): Boolean = Log.isLoggable("AdsKit", Log.DEBUG)
}
