package lessonsequence

/**
 * Shows the sequence lesson screen while a Sequence lesson is in view.
 */
interface DetectionLessonViewContract {
    fun attach(screen: DetectionLessonViewScreen)
    fun detach()
}
