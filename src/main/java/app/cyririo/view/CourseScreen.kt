package app.cyririo.view

/**
 * A track course's card as CyriRioCourseView shows it.
 */
interface CourseScreen {
    fun displayTitle(text: String)
    fun displayScore(text: String)
    fun setProgressVisible(visible: Boolean)
    fun setCompletedVisible(visible: Boolean)
    fun displayIcon(iconResource: Int)
    fun displayCompletedCount(text: String)
}
