/*
 * Connects the combo, answer, progress and page sources to a ChordsDetectionScreen between attach
 * and detach. Four listener objects are held in fields so that detach removes the same instances
 * it added, and they route each change to showCombo, showScore or updateVisibility. Every update
 * returns early while no screen is attached. comboTracker.next supplies the slot indices to light,
 * and the tracker is reset whenever the combo starts over.
 */
package topbar

import app.ads.control.Level
import app.chords.quiz.AnswerManager
import app.lanroria.ProgressionManager
import app.page.PageTracker
import app.progress.ProgressControl
import app.timing.TimeProgressManager
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter
import combo.ComboManager
import combo.ComboTracker
import game.chords.control.GameManager

/**
 * Shows the bar only in a practice level that is under way: one slot per answer of a full combo,
 * lit as the combo grows, the combo count, and the right answers as the score, in the active
 * colour while the combo is full. Close pauses the game, as back does.
 */
class ChordsDetectionPresenter(
    private val comboManager: ComboManager,
    private val gameLifecycleManager: ProgressControl,
    private val timeProgressManager: TimeProgressManager,
    private val pageTracker: PageTracker,
    private val progressionManager: ProgressionManager,
    private val comboTracker: ComboTracker,
    private val gameManager: GameManager,
    private val answerManager: AnswerManager,
) : ChordsDetectionPresenterContract {

    private var screen: ChordsDetectionScreen? = null

    private val comboListener = object : ComboManager.ComboListener {
        override fun onComboChanged(reason: ComboManager.ComboReason) = showCombo()
    }

    private val answersListener = object : AnswerManager.CorrectAnswersListener {
        override fun onCorrectAnswersChanged() = showScore()
    }

    private val lifecycleListener = object : ProgressControl.ProgressListener {
        override fun onStateChanged() = updateVisibility()
    }

    private val pageListener = object : PageTracker.PageListener {
        override fun onPageChanged(page: LanroRiaAdapter.ChordItem) = updateVisibility()
    }

    override fun attach(screen: ChordsDetectionScreen) {
        this.screen = screen
        comboManager.addListener(comboListener)
        answerManager.addCorrectAnswersListener(answersListener)
        gameLifecycleManager.addListener(lifecycleListener)
        pageTracker.addListener(pageListener)
        // Sets the slot count to the combo threshold first, then resets the tracker and draws
        // combo, score and visibility from the current state.
        screen.setComboCount(comboManager.comboThreshold)
        comboTracker.reset()
        showCombo()
        showScore()
        updateVisibility()
    }

    override fun detach() {
        comboManager.removeListener(comboListener)
        answerManager.removeCorrectAnswersListener(answersListener)
        gameLifecycleManager.removeListener(lifecycleListener)
        pageTracker.removeListener(pageListener)
        screen = null
    }

    /**
     * Only a live game is paused; in any other state the click does nothing.
     */
    override fun onCloseClicked() {
        if (gameLifecycleManager.getState() == ProgressControl.ProgressState.LIVE) {
            gameLifecycleManager.pause()
        }
    }

    private fun showCombo() {
        val screen = screen ?: return
        val count = comboManager.comboCount
        // A combo of 0 clears the tracker and the screen's slots before next is asked, so lighting
        // starts again from an empty bar.
        if (count == 0) {
            comboTracker.reset()
            screen.resetCombos()
        }
        // Each index next returns for the current count and threshold is lit; lit slots are
        // cleared only through the reset above.
        comboTracker.next(count, comboManager.comboThreshold).forEach { screen.activateCombo(it) }
        screen.setComboValue(count)
        // Example: with a threshold of 5, a count of 5 or more uses the active colour and a count
        // of 4 the default one.
        if (count >= comboManager.comboThreshold) screen.useActiveScoreColor() else screen.useDefaultScoreColor()
    }

    private fun showScore() {
        // Reads the current total each time, since the listener passes no value.
        screen?.setScoreValue(answerManager.correctAnswers.toLong())
    }

    private fun updateVisibility() {
        val screen = screen ?: return
        val state = gameLifecycleManager.getState()
        // Only LIVE or PAUSED counts as playing; any other state hides the bar even in a practice
        // level.
        val playing = state == ProgressControl.ProgressState.LIVE || state == ProgressControl.ProgressState.PAUSED
        // All three must hold: playing, a page shown, and a PRACTICE level.
        if (playing && pageTracker.getCurrentPage() != null && progressionManager.getLevelType() == Level.GameMode.PRACTICE) {
            screen.show()
        } else {
            screen.hide()
        }
    }
}
