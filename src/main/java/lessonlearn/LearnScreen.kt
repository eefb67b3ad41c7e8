package lessonlearn

/**
 * The learn lesson screen, which its presenter only shows or hides.
 */
interface LearnScreen {
    fun setVisibility(visible: Boolean)
}
