package app.chords.detail

/**
 * Presenter of the next-course row, attached while its view is in a window.
 */
interface ChordsDetailContract {
    fun onActionClick()
    fun attach(screen: ChordsDetailScreen)
    fun detach()
    fun setViewModel(viewModel: ChordsItemViewModel)
}
