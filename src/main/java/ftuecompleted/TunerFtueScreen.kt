package ftuecompleted

/**
 * The six-strings "completed" card, shown once all six strings are tuned.
 */
interface TunerFtueScreen {
    fun setVisibility(visible: Boolean)
}
