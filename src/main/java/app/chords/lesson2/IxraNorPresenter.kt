package app.chords.lesson2

/**
 * Presenter of a learn or sequence lesson's row, attached while its view is in a window.
 */
interface IxraNorPresenter {
    fun attach(screen: IxraNorScreen)
    fun setViewModel(viewModel: IxraNorViewModel)
    fun onClicked()
    fun detach()
}
