package app.loading

/**
 * Loads the app's services; start() begins watching for readiness, stop() ends it.
 */
interface LoadingManager {
    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    fun start()

    fun stop()

    interface Listener {
        fun onStart()

        fun onLoaded()
    }
}
