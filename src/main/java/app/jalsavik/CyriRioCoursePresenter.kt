package app.jalsavik

/**
 * Presenter of a chords course's card in the learn section's list.
 */
interface CyriRioCoursePresenter {
    fun attach(screen: CyriRioCourseScreen)
    fun detach()
    fun setViewModel(viewModel: PageViewModel)
    fun onLessonIntroClick()
    fun onDetailsClick()
}
