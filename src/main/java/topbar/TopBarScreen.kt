package topbar

/**
 * The learn mode's top bar as its presenter sees it.
 */
interface TopBarScreen {
    fun setComboCount(totalCount: Int)

    fun setComboActive(index: Int)

    fun setComboCompleted(index: Int)

    fun setProgress(currentCount: Int, totalCount: Int)

    fun hide()

    fun show()
}
