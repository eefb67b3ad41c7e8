/*
 * Sends every log call both to logcat and to the registered destinations: the Throwable overload
 * reaches logException, and the message-only calls reach logError or logDebug.
 */
package logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's log: each line goes to logcat and to every registered Logger3.
 */
object Logger2 {
    /**
     * Copy-on-write, so a destination registered while a line is being sent breaks no loop and
     * does not get that line.
     */
    private val loggers = CopyOnWriteArrayList<Logger3>()

    @JvmStatic
    fun register(logger: Logger3) {
        // addIfAbsent keeps each destination once, however often it is registered.
        loggers.addIfAbsent(logger)
    }

    @JvmStatic
    fun error(tag: String, message: String, error: Throwable) {
        Log.e(tag, message, error)
        loggers.forEach { it.logException(tag, message, error) }
    }

    @JvmStatic
    fun logError(tag: String, message: String, error: Throwable) = error(tag, message, error)

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
        loggers.forEach { it.logError(tag, message) }
    }

    @JvmStatic
    fun info(tag: String, message: String) = logDebug(tag, message)

    @JvmStatic
    fun log(tag: String, message: String) = logDebug(tag, message)

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
        loggers.forEach { it.logDebug(tag, message) }
    }
}
