package chords.detection.course

/**
 * The lesson currently shown by the chords course, if any, and its change listeners.
 */
interface LessonViewManager {

    abstract class IxraNorViewListener {
        abstract fun onChanged()
    }

    fun getCurrentLesson(): LessonViewState?

    fun addListener(listener: IxraNorViewListener)

    fun removeListener(listener: IxraNorViewListener)
}
