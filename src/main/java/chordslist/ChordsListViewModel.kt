package chordslist

/**
 * One row of the learn section's course list: the adapter picks the row's view by its type.
 */
interface ChordsListViewModel
