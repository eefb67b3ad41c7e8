package chordresult

/**
 * Presenter of the timed lesson's chord results row (CyriRioCourseLessonTimedSequenceChordResultView).
 */
interface CyriRioPresenterContract {
    fun attach(screen: DetectionStatus)

    fun detach()
}
