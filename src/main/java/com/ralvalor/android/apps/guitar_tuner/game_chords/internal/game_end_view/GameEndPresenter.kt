/*
 * Drives the end-of-game screen: it listens to ProgressControl and, when the state becomes ENDED,
 * saves the level's best score, fills the attached GameEndViewCallbacks with score, motivation
 * tier and stars, and shows it, while states other than PAUSED hide it. Every screen access goes
 * through a non-null assertion, so a screen must be attached whenever the listener can fire. The
 * action buttons are handled once per ended state: actionEnabled is cleared on the first tap and
 * set again only by the next ENDED update. Replay and next level run only after the interstitial
 * reports completion.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_end_view

import app.chords.quiz.AnswerManager
import app.ads.control.InterstitialController
import app.ads.control.KeyValueStore
import app.ads.control.Level
import app.ads.control.ViewLifecycle
import gameend.GameEndAction
import gameend.GameEndContract
import app.progress.ProgressControl
import app.lanroria.ProgressionManager

internal class GameEndPresenter(
    private val adsDelegate: InterstitialController,
    private val answerManager: AnswerManager,
    private val gameLifecycleManager: ProgressControl,
    private val progressionManager: ProgressionManager,
    private val highScoreDelegate: KeyValueStore,
    private val eventDelegate: ViewLifecycle,
    private val addOn: AddOn,
) : GameEndContract {

    private var screen: GameEndViewCallbacks? = null
    /**
     * Throws NullPointerException when no screen is attached; every screen call in this class goes
     * through it.
     */
    private val screenChecked get() = screen!!

    private var actionEnabled = true

    private val lifecycleListener = createLifecycleListener()

    override fun attach(screen: GameEndViewCallbacks) {

        this.screen = screen
        // The listener is registered here and removed in detach, so state changes only refresh the
        // screen while one is attached.
        gameLifecycleManager.addListener(lifecycleListener)

        // Renders the current state right away, so a screen attached after the game has already
        // ended still shows the results.
        updateScreen()
    }

    override fun detach() {

        // Must run before screen is set to null, because resetScreen reads it through
        // screenChecked; the listener is also removed before screen is cleared, so no state change
        // reaches a null screen.
        resetScreen()

        gameLifecycleManager.removeListener(lifecycleListener)
        this.screen = null
    }

    override fun onActionSelected(action: GameEndAction) {
        // Drops repeated taps, so only the first action after an ENDED update is handled.
        if (actionEnabled) {
            actionEnabled = false
            when (action) {
                GameEndAction.HOME -> {
                    // HOME quits at once without waiting for an interstitial.
                    gameLifecycleManager.quit()
                }

                GameEndAction.REPLAY -> {
                    showInterstitialThen {
                        val level = progressionManager.getCurrentLevel()
                        eventDelegate.attach(level)
                        gameLifecycleManager.restart()
                    }
                }

                GameEndAction.NEXT_LEVEL -> {
                    showInterstitialThen {
                        // The level is read before moveToNextLevel, so eventDelegate.update
                        // receives the level just played, not the next one.
                        val currentLevel = progressionManager.getCurrentLevel()
                        eventDelegate.update(currentLevel)
                        progressionManager.moveToNextLevel()
                        gameLifecycleManager.start()
                    }
                }
            }
        }
    }


    /**
     * Only onStateChanged does work; onActionChanged just calls the interface's default.
     */
    private fun createLifecycleListener(): ProgressControl.ProgressListener =
        object : ProgressControl.ProgressListener {
            override fun onStateChanged() {
                super.onStateChanged()
                updateScreen()
            }

            override fun onActionChanged(action: ProgressControl.ProgressAction) {
                super.onActionChanged(action)
            }
        }

    /**
     * Puts the view back to a zero score, no glow and empty stars before the screen reference is
     * dropped.
     */
    private fun resetScreen() {
        screenChecked.apply {
            hide()

            // Reset components
            setScoreText(0)

            // Reset labels
            showScore(0, 0)

            stopGlowAnimation()

            // Reset Stars
            resetStars()
        }
    }

    /**
     * A level with no stored value counts as 0, and the value is written only when the new score
     * is strictly higher: with 7 stored, a score of 7 writes nothing and a score of 8 writes 8. A
     * first score of 0 is therefore not stored.
     */
    private fun saveHighScore(score: Int) {

        val level = progressionManager.getCurrentLevel()
        val levelId = level.id
        val currentHighScore = if (highScoreDelegate.contains(levelId)) {
            highScoreDelegate.getValue(levelId)
        } else {
            0
        }

        if (currentHighScore < score) {
            highScoreDelegate.putValue(levelId, score)
        }
    }

    /**
     * The listener is added before the interstitial is requested, so a completion reported during
     * showInterstitial still runs the action.
     */
    private fun showInterstitialThen(action: () -> Unit) {
        val callback = AddOnCallback(action, this)
        adsDelegate.addCompletionListener(callback)
        adsDelegate.showInterstitial()
    }

    private fun showScoreResult(score: Int) {

        screenChecked.apply {
            val level = progressionManager.getCurrentLevel()
            val levelId = level.id

            val answerCount = answerManager.answeredQuestions
            val percent = level.getProgress(score.toFloat())

            // Ranges are closed and checked in order, so a boundary takes the lower tier: 0.33
            // gives LOW_SCORE, 0.5 and 0.67 give AVERAGE_SCORE. A percent below 0 or above 1
            // throws.
            val motivationMessage = when (percent) {
                in 0F..0.33F -> ScoreTier.LOW_SCORE
                in 0.33F..0.67F -> ScoreTier.AVERAGE_SCORE
                in 0.67F..1F -> ScoreTier.HIGH_SCORE
                else -> throw IllegalArgumentException("Cannot get motivation message for score percent : $percent")
            }

            when (progressionManager.getLevelType()) {
                Level.GameMode.LEARN -> {
                    showScore(score, answerCount)
                    hideStarsView()
                    showMotivation(motivationMessage)
                    setStarsVisible(true)
                }

                Level.GameMode.PRACTICE -> {
                    setScoreText(score)
                    showStarsView()
                    showBestMotivation(motivationMessage)
                    setStarsVisible(true)
                    setStarThresholds(level.starThresholds)

                    // updateScreen calls saveHighScore before this method, so the store is read
                    // after the current score was saved.
                    val isNewScore = !highScoreDelegate.contains(levelId)
                    if (isNewScore) {
                        // If this is a new score show new score looking
                        hideStarsView()
                    } else {
                        showStarsView()
                        showScore(highScoreDelegate.getValue(levelId), 0)
                    }
                }
            }
            // Runs for both game modes, after the mode-specific setup.
            setStarsPercent(percent)
        }
    }

    private fun updateScreen() {
        screenChecked.apply {
            when (gameLifecycleManager.getState()) {
                ProgressControl.ProgressState.ENDED -> {

                    // Save current score
                    actionEnabled = true
                    // actionEnabled is set just above, so each ENDED update re-arms exactly one
                    // action; the level is reported to eventDelegate before the score is read.
                    eventDelegate.detach(progressionManager.getCurrentLevel())

                    val score = progressionManager.correctPageCount
                    saveHighScore(score)

                    // The stars container is shown only when another level follows.
                    if (progressionManager.hasNextLevel()) {
                        showStarsContainer()
                    } else {
                        hideStarsContainer()
                    }

                    startGlowAnimation()
                    show()

                    showScoreResult(score)
                }

                ProgressControl.ProgressState.PAUSED -> {
                    // Asking for pause -> stay on game end if visible
                }

                else -> {
                    // Every state other than ENDED and PAUSED hides the screen.
                    hide()
                }
            }
        }
    }

    /**
     * Supplies the point at which an AddOnCallback removes itself from the interstitial
     * controller.
     */
    interface AddOn {
        fun runWhenReady(callback: () -> Unit)
    }

    /**
     * Keeps the presenter so it can reach the presenter's addOn and adsDelegate.
     */
    private class AddOnCallback(
        private val action: () -> Unit,
        private val presenter: GameEndPresenter,
    ) : InterstitialController.CompletionCallback {

        override fun onCompleted() {
            action()
            // Removal is handed to addOn.runWhenReady rather than done inline, so the callback
            // stays registered until addOn runs the block; the action has already run by then.
            presenter.addOn.runWhenReady {
                presenter.adsDelegate.removeCompletionListener(this@AddOnCallback)
            }
        }
    }

    /**
     * Chosen in showScoreResult from the level progress: up to 0.33 is low, up to 0.67 is average,
     * and up to 1 is high.
     */
    enum class ScoreTier {
        LOW_SCORE,
        AVERAGE_SCORE,
        HIGH_SCORE
    }
}
