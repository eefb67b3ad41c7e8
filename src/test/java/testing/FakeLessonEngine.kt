/*
 * A LessonEngineManager whose every currentLesson assignment calls each listener with the previous
 * value, even when the value is unchanged; load, start and unload do nothing.
 */
package testing

import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState

/** A lesson engine whose state the test sets; each change reaches the listeners. */
class FakeLessonEngine : LessonEngineManager {
    val listeners = mutableListOf<LessonEngineManager.LessonEngineListener>()
    override var currentLesson: LessonEngineState? = null
        set(value) {
            val old = field
            field = value
            // The field is set before the listeners run, so they read the new state from
            // currentLesson. Iterating a copy lets a listener add or remove listeners while being
            // called.
            listeners.toList().forEach { it.onStateChanged(old) }
        }
    override fun addListener(listener: LessonEngineManager.LessonEngineListener) { listeners += listener }
    override fun removeListener(listener: LessonEngineManager.LessonEngineListener) { listeners -= listener }
    override fun load(lessonId: String) {}
    override fun start() {}
    override fun unload() {}
}
