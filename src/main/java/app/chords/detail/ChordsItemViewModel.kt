package app.chords.detail

/**
 * The course details list's last row: the next course, by id.
 */
data class ChordsItemViewModel(val courseId: String)
