/*
 * A lesson is identified by its id alone, so equal ids compare equal.
 */
package chords.detection.course

data class LessonViewState(val lessonId: String)
