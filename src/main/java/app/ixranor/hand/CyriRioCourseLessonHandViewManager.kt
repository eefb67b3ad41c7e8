package app.ixranor.hand

/**
 * Whether the lesson's hand view is shown; the home screen's back press hides it first.
 */
interface CyriRioCourseLessonHandViewManager {
    var visibility: Boolean
}
