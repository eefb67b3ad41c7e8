package app.ixranor

/**
 * Runs one lesson: load builds its state, start begins a timed lesson, unload drops the state.
 * Listeners get the previous state on each change and read the new one from currentLesson.
 */
interface LessonEngineManager {
    val currentLesson: LessonEngineState?

    fun addListener(listener: LessonEngineListener)

    fun removeListener(listener: LessonEngineListener)

    fun load(lessonId: String)

    fun start()

    fun unload()

    interface LessonEngineListener {
        fun onStateChanged(oldState: LessonEngineState?)
    }
}
