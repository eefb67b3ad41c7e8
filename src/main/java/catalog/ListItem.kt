package catalog

import app.music.Tuning

/**
 * One row of the catalog's tuning list. A TUNING row carries its tuning and whether it shows the
 * rewarded (locked) mark.
 */
data class ListItem(
    val type: ListItemType,
    val categoryName: String,
    val tuning: Tuning? = null,
    val isActive: Boolean? = null
)
