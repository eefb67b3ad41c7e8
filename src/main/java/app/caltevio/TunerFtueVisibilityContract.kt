package app.caltevio

/**
 * Shows the six-strings "completed" card while it is attached.
 */
interface TunerFtueVisibilityContract {
    fun onAttached(screen: TunerFtueScreen)
    fun onDetached()
}

typealias TunerFtueScreen = ftuecompleted.TunerFtueScreen
