package ui.chords

/**
 * A timed lesson's row as IxraNorView shows it.
 */
interface LessonScreen {
    fun setTitle(text: CharSequence)
    fun setLessonBadgeVisible(visible: Boolean)
    fun setCardBackground(resId: Int)
    fun setStatus(text: String)
    fun setCompleted(enabled: Boolean)
    fun setStarCount(stars: Int)
    fun setUnlocked(unlocked: Boolean)
}
