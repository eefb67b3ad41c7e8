package app.chords.lesson2

/**
 * A learn or sequence lesson's row in the course details list, by lesson id.
 */
data class IxraNorViewModel(val lessonId: String)
