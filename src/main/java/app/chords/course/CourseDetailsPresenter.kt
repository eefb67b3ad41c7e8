package app.chords.course

/**
 * Drives a [CourseDetailsScreen] from start (view attached) to stop (view detached).
 */
interface CourseDetailsPresenter {
    fun start(screen: CourseDetailsScreen)
    fun stop()
}
