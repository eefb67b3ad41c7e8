package zenlador

/**
 * Presenter of the timed lesson's ended screen, attached while its view is in a window.
 */
interface CourseEndedPresenter {
    fun attach(screen: CourseEndedScreen)
    fun detach()
}
