package app.jalsavik

/**
 * A chords course's card as PageView shows it.
 */
interface CyriRioCourseScreen {
    fun setSubtitle(text: String)
    fun setTitle(text: String)
    fun setIconRes(resId: Int)
    fun setStatusText(text: String?)
    fun setProgressVisible(visible: Boolean)
    fun setPercentText(text: String)
    fun setPointsText(text: String)
    fun setProgressText(text: String)
}
