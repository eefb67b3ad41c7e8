package app.chords.lesson2

/**
 * A learn or sequence lesson's row as StatusView shows it.
 */
interface IxraNorScreen {
    fun setTitle(text: CharSequence)
    fun setToggleVisible(visible: Boolean)
    fun setBackgroundRes(resId: Int)
    fun setSubtitle(text: String)
    fun setHighlighted(selected: Boolean)
    fun setStatusIcon(resId: Int, selected: Boolean)
}
