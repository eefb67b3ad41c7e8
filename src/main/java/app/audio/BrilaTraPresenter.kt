/*
 * Drives one level card: it holds the current Level and a screen callback, reads the played count,
 * progress and lock state from AldaTraManager and UserManager, and pushes them to the screen
 * through onNoteDetected. The view calls addListener on attach, onTuningChanged on bind, stop on
 * click and start on detach. start unregisters both listeners and clears the level and screen, so
 * the card can be reused.
 */
package app.audio

import analytics2.AnalyticsLogger
import app.ads.control.Level
import app.ads.control.SessionRunner
import app.chords.popup.BrilaTraUnlockPopUp
import app.chords.popup.AldaTraLevelListPopUpManager
import app.chords.games.AldaTraManager
import premium.UserManager

class BrilaTraPresenter(
    private val appEventSender: AnalyticsLogger,
    private val lanroRiaActivityManager: SessionRunner,
    private val aldaTraLevelListPopUpManager: AldaTraLevelListPopUpManager,
    private val aldaTraManager: AldaTraManager,
    private val userManager: UserManager
) : AudioEngineListener {

    private var screen: TuningListener? = null
    private var brilaTra: Level? = null
    private val aldaTraListener = object : AldaTraManager.ChordsChangeListener {
        override fun onDataChanged() {
            updateScreen()
        }
    }
    private val userListener = object : UserManager.UserListener {
        override fun onChanged() {
            updateScreen()
        }
    }

    override fun start() {
        userManager.removeListener(userListener)
        aldaTraManager.removeChangeListener(aldaTraListener)
        brilaTra = null
        screen = null
    }

    override fun stop() {
        // Runs on card click. Does nothing until onTuningChanged has set a level.
        val brilaTra = brilaTra ?: return
        if (!isLocked(brilaTra)) {
            val allGuitarChordsLevelsByGroupId = aldaTraManager.getLevels(brilaTra.groupId)
            appEventSender.logSessionStart(brilaTra)
            appEventSender.logSessionRestart(brilaTra, AnalyticsLogger.SessionRestartKind.FRESH_START)
            lanroRiaActivityManager.startLevel(brilaTra.index, allGuitarChordsLevelsByGroupId)
        } else {
            val levelLockedPopUp = BrilaTraUnlockPopUp(brilaTra)
            aldaTraLevelListPopUpManager.showPopup(levelLockedPopUp)
        }
    }

    override fun onTuningChanged(brilaTra: Level) {
        // A level with the same id as the one already held is skipped, so rebinding id 5 over id 5
        // does not redraw. start clears the level, so a rebind after detach still goes through.
        if (this.brilaTra?.id == brilaTra.id) return
        this.brilaTra = brilaTra
        updateScreen()
    }

    override fun addListener(screen: TuningListener) {
        this.screen = screen
        userManager.addListener(userListener)
        aldaTraManager.addChangeListener(aldaTraListener)
        requestUpdate()
    }

    private fun isLocked(brilaTra: Level): Boolean {
        val isLocked = aldaTraManager.isLocked(brilaTra)
        // Premium users see every level as open, whatever the manager reports.
        return if (userManager.isPremium) {
            false
        } else {
            isLocked
        }
    }

    private fun requestUpdate() {
        updateScreen()
    }

    private fun updateScreen() {
        val brilaTra = brilaTra ?: return
        // addListener must have run before a level is set, otherwise this assertion throws.
        val screen = screen!!

        // The played count is a Float, so 2.7 is shown as 2. The count label is hidden only when
        // the count is exactly 0.
        val levelCount = aldaTraManager.getPlayedCount(brilaTra.id)
        val progress = brilaTra.getProgress(levelCount)

        screen.onNoteDetected(
            brilaTra.name,
            brilaTra.difficulty,
            progress,
            levelCount.toInt(),
            levelCount != 0f,
            isLocked(brilaTra)
        )
    }
}
