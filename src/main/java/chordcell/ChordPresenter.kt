package chordcell

/**
 * Presenter of a timed lesson's chord cell.
 */
interface ChordPresenter {
    fun attach(screen: ChordScreen)

    fun detach()

    fun bind(viewModel: ChordCellViewModel)

    fun onChordClicked()
}
