package chords

/**
 * Presenter of a chord diagram: the view hands it the chord to show and attaches while on screen.
 */
interface ChordPresenter {
    fun attach(newScreen: ChordScreen)
    fun detach()
    fun setViewModel(newViewModel: ChordViewModel)
}
