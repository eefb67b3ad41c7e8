package gameend

/**
 * Drives the end screen's three stars: their fill from the level's progress and the scores that
 * earn them.
 */
interface StarsPresenter {
    fun onAttached()

    fun setThresholds(thresholds: List<Float>)

    fun setNewHighScore(newHighScore: Boolean)

    fun setPercent(percentValue: Float)
}
