/*
 * Exercises `GamesChordsManagerImpl` with a fixed in-memory repository of two groups: "free" with
 * level f1, and "premium" with levels p1 and p2. The high-score store and the reward unlocks share
 * the "games_chords" preferences. The tests check locking and unlocking by reward, counts,
 * persistence, and how a saved score becomes the played count with a change notice.
 */
package games

import android.content.Context
import app.ads.control.Level
import app.chords.games.AldaTraManager
import app.chords.reward.RewardUnlockedAldaTraLevelManager
import app.tuner.data.AldaTraGroup
import app.tuner.data.ChordsHighScoreStore
import app.tuner.data.TunerRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The games cluster as AldaTraModule builds it: high-score store, group repository, reward unlocks. */
@RunWith(RobolectricTestRunner::class)
class GamesChordsManagerImplTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("games_chords", Context.MODE_PRIVATE)
    /**
     * Builds a level from an id, an index and a group id; every other argument is fixed.
     */
    private fun level(id: String, index: Int, groupId: String) =
        Level.create(id, id, index, groupId, emptyMap(), Level.GameMode.LEARN, Level.Difficulty.EASY, 3, listOf(1, 2, 3))

    /**
     * The groups differ in their level count and their last constructor argument.
     */
    private val free = AldaTraGroup("free", 0, "free", "", emptyList(), listOf(level("f1", 0, "free")), false)
    private val premium = AldaTraGroup("premium", 1, "premium", "", emptyList(),
        listOf(level("p1", 0, "premium"), level("p2", 1, "premium")), true)

    /**
     * `findItem` uses `first`, so an unknown key throws `NoSuchElementException`.
     */
    private val repository = object : TunerRepository {
        private val groups = listOf(free, premium)
        override fun addListener(listener: TunerRepository.RepositoryListener) {}
        override fun findItems(key: String): List<Any> = findItem(key).levelList
        override fun findItem(key: String): AldaTraGroup = groups.first { it.id == key }
        override fun getAll(): List<String> = groups.map { it.id }
        override fun getItemAt(index: Int): AldaTraGroup = groups[index]
        override fun searchItems(key: String): List<String> = emptyList()
    }

    @Test
    fun premiumLevelsStayLockedUntilARewardUnlocksThem() {
        val rewards = RewardUnlockedAldaTraLevelManager(prefs)
        val manager = GamesChordsManagerImpl(ChordsHighScoreStore(prefs), repository, rewards)
        // Level p1, taken from the manager, is the first premium level.
        val p1 = manager.getLevels("premium")[0]

        assertEquals(listOf("free", "premium"), manager.getChords().map { it.id })
        assertFalse(manager.isLocked(manager.getLevels("free")[0]))
        assertTrue(manager.isLocked(p1))
        // Before any reward, neither the level nor its group counts as unlocked.
        assertFalse(manager.isUnlocked(p1))
        assertFalse(manager.isUnlocked(premium))

        // Only p1 is unlocked; p2 stays locked.
        rewards.unlockLevel("p1")

        assertTrue(manager.isUnlocked(p1))
        // One unlocked level of two is enough here for the group to report unlocked.
        assertTrue(manager.isUnlocked(premium))
        assertEquals(1, manager.getUnlockedCount("premium"))
        assertEquals(2, manager.getTotalCount("premium"))
        // A new reward manager on the same preferences still sees p1, so the unlock was stored.
        assertTrue(RewardUnlockedAldaTraLevelManager(prefs).isUnlocked("p1"))
    }

    @Test
    fun aSavedScoreIsReadAsThePlayedCountAndTellsTheListeners() {
        val scores = ChordsHighScoreStore(prefs)
        val manager = GamesChordsManagerImpl(scores, repository, RewardUnlockedAldaTraLevelManager(prefs))
        var changes = 0
        manager.addChangeListener(object : AldaTraManager.ChordsChangeListener {
            override fun onDataChanged() { changes++ }
        })

        // With no score saved, the count is 0f.
        assertEquals(0f, manager.getPlayedCount("f1"))
        scores.putInt("f1", 2)

        // The saved 2 reads back as 2f, and the single write produced exactly one change notice.
        assertEquals(2f, manager.getPlayedCount("f1"))
        assertEquals(1, changes)
    }
}
