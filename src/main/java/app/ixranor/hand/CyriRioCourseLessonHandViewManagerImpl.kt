package app.ixranor.hand

/**
 * Holds the hand view's visibility for the app's lifetime; it starts hidden.
 */
class CyriRioCourseLessonHandViewManagerImpl : CyriRioCourseLessonHandViewManager {
    override var visibility: Boolean = false
}
