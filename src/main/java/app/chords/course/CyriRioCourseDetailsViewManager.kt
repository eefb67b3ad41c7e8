package app.chords.course

/**
 * The course whose details screen is open, or null when it is closed.
 */
interface CyriRioCourseDetailsViewManager {
    val currentDetails: CourseDetailsRequest?

    fun setCurrentDetails(details: CourseDetailsRequest?)

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    interface Listener {
        fun onChanged()
    }
}
