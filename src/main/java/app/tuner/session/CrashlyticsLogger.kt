/*
 * Sends error and exception logs to Crashlytics as a breadcrumb line plus a recorded non-fatal;
 * warnings and debug messages are dropped.
 */
package app.tuner.session

import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger3

class CrashlyticsLogger : Logger3 {
    private val crashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Tag "Tuner" with message "x" logs the breadcrumb "E/Tuner: x".
     */
    override fun logError(tag: String, message: String) {
        crashlytics.log("E/$tag: $message")
        // With no throwable to report, the message is wrapped in an IllegalStateException so it
        // still shows up as a non-fatal issue.
        crashlytics.recordException(IllegalStateException(message))
    }

    override fun logWarning(tag: String, message: String) {
        // We don't send warnings in crashlytics
    }

    override fun logException(tag: String, message: String, error: Throwable) {
        crashlytics.log("E/$tag: $message")
        crashlytics.recordException(error)
    }

    override fun logDebug(tag: String, message: String) {
        // We don't send debug logs in crashlytics
    }
}
