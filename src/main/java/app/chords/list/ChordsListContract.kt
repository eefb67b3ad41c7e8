package app.chords.list

/**
 * Presenter of the learn section's course list, attached from the fragment's onStart to onStop.
 */
interface ChordsListContract {
    fun attach(screen: ChordsListScreen, hasLoadedCoursesOnce: Boolean)
    fun detach()
    fun onRetry()
    fun openUserAccount()
    fun setTrackingEnabled(isEnabled: Boolean)
    fun reload()
    fun contactSupport()
    fun openSettings()
}
