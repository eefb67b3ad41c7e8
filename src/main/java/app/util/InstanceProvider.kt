/*
 * Ignores the receiver lesson and returns AudioEngine.getInstance().
 */
package app.util

fun Lesson.instanceFor(): AudioEngine {
    return AudioEngine.getInstance()
}
