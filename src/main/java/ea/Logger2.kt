package ea

import android.util.Log

/**
 * The billing kit's log: messages go to the Android log under their tag.
 */
object Logger2 {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String, e: Throwable) {
        Log.e(tag, message, e)
    }
}
