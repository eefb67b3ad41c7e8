package app.crashlog

/**
 * Stand-in for the Facebook SDK's crash log (a renamed copy in the release build). It is reached
 * only once the SDK is initialized, which it never is here; nothing is written.
 */
object CrashLogger {
    @JvmStatic
    fun saveError(e: Throwable?) {}
}
