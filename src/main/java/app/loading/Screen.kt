package app.loading

/**
 * The loading screen, told when the app is ready to leave it.
 */
interface Screen {
    fun onLoadingFinished()
}
