package chords.detection.screen

/**
 * The timed lesson's view as CyriRioVisibilityPresenter shows or hides it.
 */
interface Screen {
    fun setVisibility(visible: Boolean)
}
