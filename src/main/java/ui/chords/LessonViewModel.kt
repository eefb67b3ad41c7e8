package ui.chords

/**
 * A timed lesson's row in the course details list, by lesson id.
 */
data class LessonViewModel(val lessonId: String)
