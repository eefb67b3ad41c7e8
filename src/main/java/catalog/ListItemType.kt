package catalog

/**
 * A row of the tuning list: a category title or a tuning.
 */
enum class ListItemType {
    TITLE,
    TUNING
}
