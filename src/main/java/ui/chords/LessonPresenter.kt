package ui.chords

/**
 * Presenter of a timed lesson's row, attached while its view is in a window.
 */
interface LessonPresenter {
    fun attach(screen: LessonScreen)
    fun bindViewModel(viewModel: LessonViewModel)
    fun detach()
    fun onClicked()
}
