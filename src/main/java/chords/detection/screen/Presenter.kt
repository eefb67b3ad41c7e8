package chords.detection.screen

/**
 * Presenter of the timed lesson's view, attached while the view is in a window.
 */
interface Presenter {
    fun attach(screen: Screen)
    fun detach()
}
