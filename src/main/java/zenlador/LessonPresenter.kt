package zenlador

/**
 * Presenter of the timed lesson's ended content: attached while it shows, it fills the screen and
 * handles its actions (replay, retry, next lesson, quit) and the move on once the score has shown.
 */
interface LessonPresenter {
    fun attach(screen: LessonScreen)
    fun detach()
    fun onScreenResumed()
    fun openLessonIntro()
    fun retryLesson()
    fun goToNextLesson()
    fun unloadLessonIfPlaying()
    fun onLessonEnded()
}
