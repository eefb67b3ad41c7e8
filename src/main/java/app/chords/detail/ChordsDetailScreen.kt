package app.chords.detail

/**
 * The next-course row as ChordsDetailView shows it.
 */
interface ChordsDetailScreen {
    fun setTitle(text: String)
    fun setSubtitle(text: String)
    fun setDetail(text: String)
}
