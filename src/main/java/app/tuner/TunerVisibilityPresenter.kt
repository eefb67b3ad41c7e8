package app.tuner

/**
 * Shows the six-strings switch-instrument dialog while its view is attached.
 */
interface TunerVisibilityPresenter {
    fun onAttached(screen: TunerView)
    fun onDetached()
}
