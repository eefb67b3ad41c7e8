package ui.chords2

/**
 * A chapter's header row as ChordsView2 shows it.
 */
interface Screen {
    fun setTitle(text: String)
    fun setSubtitle(text: String)
}
