package errors

import android.util.Log
import app.analytics.events.SdkError

/**
 * Reports the dynamic screen's non-fatal errors (a page that cannot be set up in full) to the log.
 */
class ErrorManager {
    fun report(type: SdkError.ErrorType, message: String) {
        Log.e("ErrorManager", SdkError(type, message).toString())
    }
}
