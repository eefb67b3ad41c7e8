package ui.chords2

/**
 * Presenter of a chapter's header row, attached while its view is in a window.
 */
interface Presenter {
    fun setViewModel(viewModel: ChordsViewModel)
    fun attach(screen: Screen)
    fun detach()
}
