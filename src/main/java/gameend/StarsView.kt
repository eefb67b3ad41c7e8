package gameend

/**
 * The end screen's stars as their presenter sees them.
 */
interface StarsView {
    fun setStarPercent(index: Int, percent: Float)

    fun showScores()

    fun setScoreText(index: Int, score: Int)

    fun hideScores()
}
