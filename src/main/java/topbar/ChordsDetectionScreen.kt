package topbar

/**
 * The practice mode's top bar as its presenter sees it.
 */
interface ChordsDetectionScreen {
    fun activateCombo(index: Int)

    fun setComboValue(value: Int)

    fun resetCombos()

    fun setComboCount(count: Int)

    fun setScoreValue(value: Long)

    fun useActiveScoreColor()

    fun useDefaultScoreColor()

    fun hide()

    fun show()
}
