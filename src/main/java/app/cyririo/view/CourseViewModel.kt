package app.cyririo.view

import chordslist.ChordsListViewModel

/**
 * Row of a track course in the learn section's list.
 */
data class CourseViewModel(val courseId: String) : ChordsListViewModel
