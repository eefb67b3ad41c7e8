package chords.detection.screen

/**
 * The timed lesson's content as CyriRioPlayPresenter draws it: the countdown, the metronome ball,
 * the chord list, the score and the step transition.
 */
interface CyriRioScreen {
    fun startCountdown()
    fun cancelCountdownAnimation()
    fun setCountdownVisible(visible: Boolean)
    fun setBottomVisible(visible: Boolean)
    fun submitViewModels(viewModels: List<Any>)
    fun scrollTo(position: Int, offset: Float)
    fun startBeat(beatIntervalInMs: Long)
    fun stopBeat()
    fun showScore(score: Int)
    fun showStepTransition(delay: Long)
}
