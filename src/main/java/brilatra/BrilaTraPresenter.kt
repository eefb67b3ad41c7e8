/*
 * Presents one level card by combining a Level with data from AldaTraManager and UserManager, then
 * pushing name, difficulty, progress and lock state to the attached BrilaTraScreen. onAttach
 * registers three change sources: manager data, user changes and the reward-unlocked levels
 * LiveData. Each of them only calls refreshScreen. onDetach removes them and clears both level and
 * screen. A card click either starts a session through SessionRunner, with two analytics events,
 * or shows an unlock popup when the level is locked.
 */
package brilatra

import analytics2.AnalyticsLogger
import androidx.lifecycle.Observer
import app.chords.games.AldaTraManager
import app.ads.control.SessionRunner
import app.ads.control.Level
import app.chords.popup.BrilaTraUnlockPopUp
import app.chords.popup.AldaTraLevelListPopUpManager
import premium.UserManager
import app.chords.reward.RewardUnlockedAldaTraLevelManager as RewardUnlockedGamesChordsLevelManager

internal class BrilaTraPresenter(
    private val appEventSender: AnalyticsLogger,
    private val lanroRiaActivityManager: SessionRunner,
    private val aldaTraLevelListPopUpManager: AldaTraLevelListPopUpManager,
    private val aldaTraManager: AldaTraManager,
    private val rewardUnlockedAldaTraLevelManager: RewardUnlockedGamesChordsLevelManager,
    private val userManager: UserManager
) : BrilaTraPresenterContract {

    /**
     * Set by onAttach and cleared by onDetach. refreshScreen asserts it non-null whenever a level
     * is set.
     */
    private var screen: BrilaTraScreen? = null
    /**
     * Current level. Its id is what setBrilaTra compares to skip repeat binds.
     */
    private var brilaTra: Level? = null
    private val dataChangedListener = object : AldaTraManager.ChordsChangeListener {
        override fun onDataChanged() = refreshScreen()
    }
    private val userListener = object : UserManager.UserListener {
        override fun onChanged() = refreshScreen()
    }
    /**
     * The emitted list is ignored, so any emission just triggers a full refresh.
     */
    private val levelsObserver = Observer<List<String>> { onChordsLevelsChanged() }

    /**
     * Premium users see every level unlocked whatever the manager reports, although the manager is
     * still queried first.
     */
    private fun isBrilaTraLocked(level: Level): Boolean {
        val isLocked = aldaTraManager.isLocked(level)
        if (userManager.isPremium) {
            return false
        }
        return isLocked
    }

    private fun refreshScreen() {
        // Nothing is shown until a level is set. If a level is set while no screen is attached,
        // the next line throws, so setBrilaTra must come after onAttach.
        if (brilaTra == null) {
            return
        }
        val screen = this.screen!!
        val brilaTra = this.brilaTra!!
        val playedCount = aldaTraManager.getPlayedCount(brilaTra.id)
        val name = brilaTra.name
        val difficulty = brilaTra.difficulty
        // Progress comes from the level's own getProgress over the played count and reaches the
        // screen as percentageUnlocked.
        val progress = brilaTra.getProgress(playedCount)
        val isLocked = isBrilaTraLocked(brilaTra)

        screen.setLevel(name, difficulty, progress, isLocked)
    }

    private fun onChordsLevelsChanged() {
        refreshScreen()
    }

    override fun onAttach(screen: BrilaTraScreen) {
        this.screen = screen
        aldaTraManager.addChangeListener(dataChangedListener)
        userManager.addListener(userListener)
        rewardUnlockedAldaTraLevelManager.levelsLiveData.observeForever(levelsObserver)
        // First draw on attach. While brilaTra is still null, as on first attach or after
        // onDetach, this returns without touching the screen.
        onChordsLevelsChanged()
    }

    /**
     * Removes everything onAttach registered. The observeForever observer would otherwise keep
     * this presenter reachable. Clearing the level also means the next setBrilaTra refreshes,
     * even for the same id.
     */
    override fun onDetach() {
        rewardUnlockedAldaTraLevelManager.levelsLiveData.removeObserver(levelsObserver)
        userManager.removeListener(userListener)
        aldaTraManager.removeChangeListener(dataChangedListener)
        brilaTra = null
        screen = null
    }

    override fun setBrilaTra(brilaTra: Level) {
        // A level with the same id is ignored even if its other fields differ. After onDetach the
        // stored level is null, so any level passes.
        if (this.brilaTra?.id == brilaTra.id) {
            return
        }
        this.brilaTra = brilaTra
        refreshScreen()
    }

    override fun onCardClicked() {
        // Does nothing while no level is set, for example after onDetach.
        val brilaTra = this.brilaTra ?: return
        val isBrilaTraLocked = isBrilaTraLocked(brilaTra)
        if (!isBrilaTraLocked) {
            // The whole group is fetched so the session runner receives the full level sequence
            // plus this level's index as the start.
            val chordsLevels = aldaTraManager.getLevels(brilaTra.groupId)
            appEventSender.logSessionStart(brilaTra)
            appEventSender.logSessionRestart(
                brilaTra,
                AnalyticsLogger.SessionRestartKind.FRESH_START
            )
            lanroRiaActivityManager.startLevel(brilaTra.index, chordsLevels)
        } else {
            val brilaTraUnlockPopUp = BrilaTraUnlockPopUp(brilaTra)
            aldaTraLevelListPopUpManager.showPopup(brilaTraUnlockPopUp)
        }
    }
}
