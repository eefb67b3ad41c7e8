package lessonlearn

/**
 * Presenter of a learn lesson's content (chord, hint, feedback), attached while its view is in a
 * window.
 */
interface ContentPresenter {
    fun attach(screen: ContentScreen)
    fun detach()
    fun playChord()
}
