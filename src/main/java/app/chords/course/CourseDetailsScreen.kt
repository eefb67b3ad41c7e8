package app.chords.course

/**
 * The course details view, shown while a course's details are selected.
 */
interface CourseDetailsScreen {
    fun setVisibility(visible: Boolean)
}
