package chords.detection.screen

/**
 * Presenter of the timed lesson's content (CyriRioCourseLessonTimedSequenceViewContent); the
 * content's countdown reports each of its steps through onStep.
 */
interface CyriRioPresenterContract {
    fun attach(screen: CyriRioScreen)
    fun detach()
    fun onStep(step: ChordsStep)
}
