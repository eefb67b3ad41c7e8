package app.view

/**
 * Asks the lesson intro screen to show the lesson with this id.
 */
data class LessonIntroRequest(val lessonId: String)
