package app.chords.course

/**
 * Presenter of the course details screen, started while its view is in a window.
 */
interface ChordsDetailsPresenter {
    fun start(screen: DetectionLessonViewContract)
    fun stop()
    fun onBackClicked()
    fun onPlayClicked()
}
