package zenlador

/**
 * The timed lesson's ended screen as CourseEndedPresenter2 shows or hides it.
 */
interface CourseEndedScreen {
    fun setVisibility(visible: Boolean)
}
