package app.chords.course

/**
 * Asks the course details screen to show this course.
 */
data class CourseDetailsRequest(val courseId: String)
