/*
 * Holds the currently selected course-details request and tells every registered listener when it
 * changes to a different value. It also logs a screen event with the course id whenever the new
 * value is non-null. setCurrentDetails is the only writer, and currentDetails exposes the value
 * read-only.
 */
package app.chords.course

import analytics2.AnalyticsLogger

/**
 @see CyriRioCourseDetailsViewManager
 */
internal class CourseDetailsViewManager(private val appEventSender: AnalyticsLogger) : CyriRioCourseDetailsViewManager {

    // region Listener related
    private val listeners = ArrayList<CyriRioCourseDetailsViewManager.Listener>()

    /**
     * Null means no course details are selected.
     */
    private var current: CourseDetailsRequest? = null

    override val currentDetails: CourseDetailsRequest?
        get() = current

    override fun addListener(listener: CyriRioCourseDetailsViewManager.Listener) {
        // The contains check stops one listener from being added twice, so each listener is
        // notified once per change.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: CyriRioCourseDetailsViewManager.Listener) {
        listeners.remove(listener)
    }
    // endregion

    // region State related
    @Suppress("IfThenToElvis")
    override fun setCurrentDetails(details: CourseDetailsRequest?) {
        // The comparison uses equals, so setting an equal request again triggers neither callbacks
        // nor logging.
        if (current != details) {
            current = details

            // Listeners run after current is updated, so they read the new value through
            // currentDetails.
            listeners.forEach { listener ->
                listener.onChanged()
            }

            // Clearing to null still notifies listeners but logs nothing.
            if (details != null) {
                val courseId = details.courseId
                appEventSender.logScreen(courseId)
            }
        }
    }
    // endregion
}
