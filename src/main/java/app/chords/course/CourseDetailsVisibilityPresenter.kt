/*
 * Shows or hides a screen depending on whether the details manager currently holds a request.
 * start attaches the screen, subscribes and applies visibility at once, and each change
 * notification recomputes it. stop unsubscribes and detaches, and it must run before start can be
 * called again.
 */
package app.chords.course

internal class CourseDetailsVisibilityPresenter(
    private val detailsViewManager: CyriRioCourseDetailsViewManager
) : CourseDetailsPresenter {

    // --- Screen related
    private var screen: CourseDetailsScreen? = null

    // --- Manager listeners
    private val detailsListener = createListener()

    private fun createListener(): CyriRioCourseDetailsViewManager.Listener {
        return object : CyriRioCourseDetailsViewManager.Listener {
            override fun onChanged() {
                updateVisibility()
            }
        }
    }

    private fun getCurrentDetails(): CourseDetailsRequest? {
        return detailsViewManager.currentDetails
    }

    private fun hasDetails(): Boolean {
        return getCurrentDetails() != null
    }

    // region Logic methods
    private fun refresh() {
        updateVisibility()
    }

    /**
     * This throws when no screen is attached, so it relies on the listener being registered only
     * between start and stop.
     */
    private fun updateVisibility() {
        val nonNullScreen = screen
            ?: error("screen is null")

        nonNullScreen.setVisibility(hasDetails())
    }
    // endregion

    // region Presenter implementation

    override fun stop() {
        // The listener is removed before the screen is cleared, so no later notification reaches
        // updateVisibility with a null screen.
        detailsViewManager.removeListener(detailsListener)
        this.screen = null
    }

    override fun start(screen: CourseDetailsScreen) {
        // Calling start a second time without stop throws.
        this.screen?.let {
            error("Screen already attached")
        }

        this.screen = screen

        // The listener is registered only after the screen is set, because onChanged needs the
        // screen.
        detailsViewManager.addListener(detailsListener)

        refresh()
    }
    // endregion
}
