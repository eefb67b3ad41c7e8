package app.cyririo.view

/**
 * Presenter of a track course's card in the learn section's list.
 */
interface CoursePresenter {
    fun attach(screen: CourseScreen)
    fun detach()
    fun bindViewModel(viewModel: CourseViewModel)
    fun onActionClick()
}
