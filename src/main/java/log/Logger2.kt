package log

import android.util.Log

/**
 * The kits' logger: writes to the Android log.
 */
object Logger2 {
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
