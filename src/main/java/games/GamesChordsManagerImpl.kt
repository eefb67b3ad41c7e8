/*
 * Answers the chord games' questions about groups, levels, lock state and scores by reading the
 * repository, the reward unlock manager and the score store on each call. A change in the
 * repository or the score store reaches every registered chords listener.
 */
package games

import app.ads.control.Level
import app.chords.games.AldaTraManager
import app.chords.reward.RewardUnlockedAldaTraLevelManager
import app.tuner.data.AldaTraGroup
import app.tuner.data.SettingsStore
import app.tuner.data.TunerRepository

/**
 * Groups and levels come from the repository, scores from the high-score store. A level of a
 * premium group stays locked until a rewarded video unlocks it.
 */
class GamesChordsManagerImpl(
    private val highScoreStore: SettingsStore,
    private val repository: TunerRepository,
    private val rewardUnlockedLevelManager: RewardUnlockedAldaTraLevelManager
) : AldaTraManager {
    private val listeners = mutableListOf<AldaTraManager.ChordsChangeListener>()

    init {
        repository.addListener { notifyListeners() }
        highScoreStore.addChangeListener { notifyListeners() }
    }

    private fun notifyListeners() {
        // The loop runs over a copy, so a listener may unregister itself during the callback.
        for (listener in listeners.toList()) {
            listener.onDataChanged()
        }
    }

    override fun addChangeListener(listener: AldaTraManager.ChordsChangeListener) {
        if (listener in listeners) return

        listeners += listener
    }

    override fun removeChangeListener(listener: AldaTraManager.ChordsChangeListener) {
        listeners -= listener
    }

    /**
     * Each id from getAll() is cast to String, so an entry that is not a String throws
     * ClassCastException.
     */
    override fun getChords(): List<AldaTraGroup> = repository.getAll().map { repository.findItem(it as String) }

    override fun getChordGroup(groupId: String): AldaTraGroup = repository.findItem(groupId)

    /**
     * Items that are not Level are dropped.
     */
    override fun getLevels(groupId: String): List<Level> = repository.findItems(groupId).filterIsInstance<Level>()

    /**
     * A level of a group that is not premium is never locked; a premium level opens only once its
     * id is reward unlocked.
     */
    override fun isLocked(level: Level): Boolean =
        getChordGroup(level.groupId).premium && !rewardUnlockedLevelManager.isUnlocked(level.id)

    /**
     * True when at least one of the group's levels is reward unlocked, whatever the group's
     * premium flag; a group with no levels is never unlocked.
     */
    override fun isUnlocked(group: AldaTraGroup): Boolean =
        getLevels(group.id).any { rewardUnlockedLevelManager.isUnlocked(it.id) }

    override fun isUnlocked(level: Level): Boolean = !isLocked(level)

    override fun getUnlockedCount(groupId: String): Int = getLevels(groupId).count { !isLocked(it) }

    override fun getTotalCount(groupId: String): Int = getLevels(groupId).size

    /**
     * Returns the stored high score as a float, or 0 when the level has none.
     */
    override fun getPlayedCount(levelId: String): Float =
        if (highScoreStore.hasKey(levelId)) highScoreStore.getIntValue(levelId).toFloat() else 0f
}
