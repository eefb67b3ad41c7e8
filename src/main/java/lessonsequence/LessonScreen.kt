package lessonsequence

/**
 * Presenter of a sequence lesson's chord list, attached while its view is in a window.
 */
interface LessonScreen {
    fun attach(listener: DetectionLessonListener)
    fun detach()
}
