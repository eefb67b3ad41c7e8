package ui.chords2

/**
 * A chapter's header row in the course details list.
 */
data class ChordsViewModel(val chapterId: String)
