package app.jalsavik

import chordslist.ChordsListViewModel

/**
 * Row of a chords course in the learn section's list.
 */
data class PageViewModel(val courseId: String) : ChordsListViewModel
