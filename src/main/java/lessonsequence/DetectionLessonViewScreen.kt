package lessonsequence

/**
 * The sequence lesson screen, which its presenter only shows or hides.
 */
abstract class DetectionLessonViewScreen {
    abstract fun setVisibility(visible: Boolean)
}
