package chords.detection.course

import guitar.chords.catalog.CyriRioScreen

/**
 * Shows the lesson view while the view is attached.
 */
interface CyriRioCourseLessonPresenterContract {
    fun attach(screen: CyriRioScreen)
    fun detach()
}
