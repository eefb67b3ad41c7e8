package app.logging

import android.util.Log

/** Writes the account kit's errors to the Android log. */
internal object Logger {
    fun error(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
