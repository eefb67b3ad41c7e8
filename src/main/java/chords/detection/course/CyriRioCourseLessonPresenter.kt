/*
 * Shows or hides the attached screen depending on whether the lesson view manager currently holds
 * a lesson. attach stores the screen, registers a change listener and refreshes once, so the
 * screen matches the state at that moment; each later change re-evaluates visibility until detach
 * unregisters the listener and drops the screen.
 */
package chords.detection.course

import guitar.chords.catalog.CyriRioScreen

internal class CyriRioCourseLessonPresenter(
    private val cyriRioCourseLessonViewManager: LessonViewManager
) : CyriRioCourseLessonPresenterContract {

    /**
     * Built once so that the removeListener call in detach matches the instance added in attach.
     */
    private val lessonListener = createListener()
    private var screen: CyriRioScreen? = null

    private fun createListener(): LessonViewManager.IxraNorViewListener {
        return object : LessonViewManager.IxraNorViewListener() {
            override fun onChanged() {
                updateVisibility()
            }
        }
    }

    private fun getCurrentLesson(): LessonViewState? {
        return cyriRioCourseLessonViewManager.getCurrentLesson();
    }

    private fun hasLesson(): Boolean {
        return getCurrentLesson() != null
    }

    private fun requestRefresh() {
        updateVisibility()
    }

    private fun updateVisibility() {
        // Throws IllegalStateException when no screen is attached; callbacks only arrive between
        // attach and detach.
        val screen = this.screen ?: error("screen is null")
        screen.setVisibility(hasLesson())
    }

    override fun detach() {
        cyriRioCourseLessonViewManager.removeListener(lessonListener)
        screen = null
    }

    override fun attach(screen: CyriRioScreen) {
        if (this.screen != null) {
            error("Screen already attached")
        }
        // The screen must be assigned before registering and refreshing, because updateVisibility
        // throws while it is null.
        this.screen = screen
        cyriRioCourseLessonViewManager.addListener(lessonListener)
        requestRefresh()
    }
}
