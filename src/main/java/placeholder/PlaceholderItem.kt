package placeholder

/**
 * The list item standing for a rest of a timed lesson.
 */
object PlaceholderItem
