/*
 * Links a screen to the loading manager: showing a screen stores it, registers the listener and
 * starts loading, and on onLoaded the presenter reports lifecycle info before telling the stored
 * screen that loading finished. dispose undoes the registration, stops the manager and clears the
 * screen.
 */
package app.loading

import app.lifecycle.AppLifecycleInfoManager

/**
 * LoadingScreenPresenter starts the loading manager when a screen is shown and notifies the
 * screen once loading is done.
 */
class LoadingScreenPresenter(private val appLifecycleInfoManager: AppLifecycleInfoManager, private val loadingManager: LoadingManager) : ScreenPresenter {

    /**
     * Created once, so the same instance is both added in showScreen and removed in dispose.
     */
    private val loadingListener: LoadingManager.Listener
    private var currentScreen: Screen? = null

    init {
        this.loadingListener = createLoadingListener()
    }

    override fun showScreen(screen: Screen) {
        currentScreen = screen
        loadingManager.addListener(loadingListener)
        loadingManager.start()
    }

    override fun dispose() {
        loadingManager.removeListener(loadingListener)
        loadingManager.stop()
        currentScreen = null
    }

    private fun createLoadingListener(): LoadingManager.Listener {
        return object : LoadingManager.Listener {
            override fun onStart() {}

            override fun onLoaded() {
                appLifecycleInfoManager.report()
                // Expects showScreen to have run and dispose not yet; a null screen here throws.
                currentScreen!!.onLoadingFinished()
            }
        }
    }
}
