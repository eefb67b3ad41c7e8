/*
 * Turns the progression manager's page, reset and level-start callbacks into combo counts once
 * initialize() has run. Each change goes to every registered listener with its reason.
 */
package combo

import android.os.SystemClock
import app.lanroria.ProgressionManager

/**
 * Counts correct first answers in a row from the progression manager's pages; a wrong answer,
 * a reset or a new level ends the streak.
 */
class PracticeComboManager(
    private val progressionManager: ProgressionManager,
    override val comboThreshold: Int = COMBO_THRESHOLD
) : ComboManager {

    override var comboCount: Int = 0
        private set

    /**
     * Set at construction, so elapsedMillis counts from creation until the first reset or level
     * start.
     */
    private var levelStartMillis = SystemClock.elapsedRealtime()
    private var initialized = false
    private val listeners = mutableListOf<ComboManager.ComboListener>()

    override val elapsedMillis: Long
        get() = SystemClock.elapsedRealtime() - levelStartMillis

    override fun initialize() {
        // A second call would register every progression listener again, so each callback would
        // update the combo twice.
        check(!initialized) { "The combo manager is initialised once, by the game module" }
        initialized = true
        progressionManager.addPageSelectionListener(object : ProgressionManager.PageSelectionListener {
            override fun onPageSelectionChanged(pageId: String, isAnsweredAlready: Boolean) {
                // Any page change ends the streak and reports it as a wrong answer, even for a
                // page answered already.
                updateCombo(0, ComboManager.ComboReason.WRONG_ANSWER)
            }

            override fun onPageCorrect(pageId: String, pageAlreadyAnswered: Boolean) {
                // Only a first correct answer counts: for example, 2 becomes 3, while a page
                // answered before leaves 2 as it is.
                if (!pageAlreadyAnswered) {
                    updateCombo(comboCount + 1, ComboManager.ComboReason.CORRECT_ANSWER)
                }
            }
        })
        progressionManager.addResetListener(object : ProgressionManager.ResetListener {
            override fun onReset() = restart()
        })
        progressionManager.addLevelStartListener(object : ProgressionManager.LevelStartListener {
            override fun onLevelStarted() = restart()
        })
    }

    private fun restart() {
        levelStartMillis = SystemClock.elapsedRealtime()
        updateCombo(0, ComboManager.ComboReason.RESET)
    }

    private fun updateCombo(count: Int, reason: ComboManager.ComboReason) {
        comboCount = count
        // The loop runs over a copy, so a listener may add or remove listeners from inside its
        // callback.
        listeners.toList().forEach { it.onComboChanged(reason) }
    }

    override fun addListener(listener: ComboManager.ComboListener) {
        // A listener added twice is still called once per change.
        if (listener !in listeners) {
            listeners += listener
        }
    }

    override fun removeListener(listener: ComboManager.ComboListener) {
        listeners -= listener
    }

    companion object {
        private const val COMBO_THRESHOLD = 5
    }
}
