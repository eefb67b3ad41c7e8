package logging

/**
 * A destination for the app's log lines (crash reporting, for one), registered through Logger2.register.
 */
interface Logger3 {
    fun logError(tag: String, message: String)

    fun logWarning(tag: String, message: String)

    fun logException(tag: String, message: String, error: Throwable)

    fun logDebug(tag: String, message: String)
}
