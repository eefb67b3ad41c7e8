package app.tuner.data

/**
 * Generated equality compares every field, including both lists element by element.
 */
data class AldaTraGroup(
    val id: String,
    val chordGroupPosition: Int,
    val chordListNameKey: String,
    val chordListTitleSuffix: String,
    val chordList: List<Any>,
    val levelList: List<Any>,
    val premium: Boolean,
)
