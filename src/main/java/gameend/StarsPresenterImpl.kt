package gameend

import app.ads.control.Scheduler

/**
 * The progress 0..1 fills the three stars in turn, a third each; the scheduler plays a star's
 * sound when it becomes full. The threshold scores show under the stars on a new high score.
 */
class StarsPresenterImpl(
    private val view: StarsView,
    private val scheduler: Scheduler
) : StarsPresenter {

    private var thresholds: List<Float> = emptyList()
    private var newHighScore = false
    private var fullStars = 0

    override fun onAttached() {
        showThresholds()
    }

    override fun setThresholds(thresholds: List<Float>) {
        this.thresholds = thresholds
        showThresholds()
    }

    override fun setNewHighScore(newHighScore: Boolean) {
        this.newHighScore = newHighScore
        showThresholds()
    }

    override fun setPercent(percentValue: Float) {
        var full = 0
        for (index in 0 until STAR_COUNT) {
            val percent = (percentValue * STAR_COUNT - index).coerceIn(0f, 1f)
            view.setStarPercent(index, percent)
            if (percent >= 1f) {
                full++
            }
        }
        // Each star sounds once as it fills; emptying them again (a new animation) resets this.
        for (index in fullStars until full) {
            scheduler.schedule(index)
        }
        fullStars = full
    }

    private fun showThresholds() {
        thresholds.take(STAR_COUNT).forEachIndexed { index, score -> view.setScoreText(index, score.toInt()) }
        if (newHighScore && thresholds.isNotEmpty()) {
            view.showScores()
        } else {
            view.hideScores()
        }
    }

    private companion object {
        const val STAR_COUNT = 3
    }
}
