package brilatra

import app.ads.control.Level

/**
 * One learn level row as BrilaTraPresenter draws it.
 */
internal interface BrilaTraScreen {
    fun setLevel(name: String, difficulty: Level.Difficulty, percentageUnlocked: Float, isLocked: Boolean)
}
