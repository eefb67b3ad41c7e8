package app.tuner

/**
 * The six-strings switch-instrument dialog, shown or hidden by TunerVisibilityPresenter.
 */
interface TunerView {
    fun setVisibility(value: Boolean)
}
