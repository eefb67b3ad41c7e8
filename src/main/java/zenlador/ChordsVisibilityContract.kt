package zenlador

/**
 * A lesson screen that its presenter only shows or hides.
 */
interface ChordsVisibilityContract {
    fun setVisibility(visible: Boolean)
}
