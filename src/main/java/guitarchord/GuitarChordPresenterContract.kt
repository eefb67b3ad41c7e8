package guitarchord

/**
 * Presenter of GuitarChordView: the view hands it the chord to draw and attaches while on screen.
 */
interface GuitarChordPresenterContract {
    fun attach(screen: GuitarChordScreenContract)
    fun detach()
    fun setViewModel(viewModel: GuitarChordViewModel)
}
