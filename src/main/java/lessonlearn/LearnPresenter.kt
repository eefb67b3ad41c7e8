package lessonlearn

/**
 * Shows the learn lesson screen while a Learn lesson is in view.
 */
interface LearnPresenter {
    fun attach(screen: LearnScreen)
    fun detach()
}
