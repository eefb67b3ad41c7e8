/*
 * Lists what a game end presenter asks of its view: the score and its maximum, star thresholds and
 * fill percent, a glow animation, showing or hiding the screen, the stars and their container, and
 * motivation messages chosen by score tier.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_end_view

/**
 * The game end screen as its presenter sees it.
 */
internal interface GameEndViewCallbacks {
    fun setScoreText(score: Int)

    fun setStarThresholds(thresholds: List<Int>)

    fun setStarsPercent(percent: Float)

    fun stopGlowAnimation()

    fun startGlowAnimation()

    fun setStarsVisible(visible: Boolean)

    fun hide()

    fun show()

    fun hideStarsView()

    fun showStarsView()

    fun resetStars()

    fun showScore(score: Int, maxScore: Int)

    fun showMotivation(motivationMessage: GameEndPresenter.ScoreTier)

    fun showBestMotivation(motivationMessage: GameEndPresenter.ScoreTier)

    fun showStarsContainer()

    fun hideStarsContainer()
}
