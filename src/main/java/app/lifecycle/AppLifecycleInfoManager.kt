package app.lifecycle

/**
 * Reports how the app was launched, once it has loaded.
 */
interface AppLifecycleInfoManager {
    fun report()
}
