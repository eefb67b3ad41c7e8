/*
 * Drives the presenter of one level row through a full tap cycle with hand-made collaborators: a
 * two-group repository, a session runner that records each started level, a pop-up manager holding
 * the offered pop-up in LiveData, a free user, and an analytics logger that ignores every call.
 * The reward manager and the high-score store feed the real games manager, which turns each
 * group's levels into rows with progress and a lock flag. The screen keeps only the last row
 * drawn, so each assertion checks the most recent drawing. The test binds, taps and checks, and
 * detaches before each new attach.
 */
package brilatra

import analytics2.AnalyticsLogger
import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ads.control.Level
import app.ads.control.SessionRunner
import app.chords.popup.AldaTraLevelListPopUpManager
import app.chords.popup.BrilaTraUnlockPopUp
import app.chords.reward.RewardUnlockedAldaTraLevelManager
import app.tuner.data.AldaTraGroup
import app.tuner.data.ChordsHighScoreStore
import app.tuner.data.TunerRepository
import games.GamesChordsManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import premium.UserManager
import java.lang.reflect.Proxy

/** A learn level row of the games' levels list: a tap opens a free level through the game's session runner, and offers the unlock pop-up for a locked one until a reward unlocks it. */
@RunWith(RobolectricTestRunner::class)
class BrilaTraPresenterTest {
    /**
     * One preferences file backs both the reward manager and the high-score store, so the games
     * manager reads scores and reward unlocks from the same place.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("games_chords", Context.MODE_PRIVATE)
    private fun level(id: String, groupId: String) =
        Level.create(id, id, 0, groupId, emptyMap(), Level.GameMode.LEARN, Level.Difficulty.MEDIUM, 3, listOf(1, 2, 3))

    /**
     * The last flag is false, and this group's level f1 draws unlocked for the free user.
     */
    private val free = AldaTraGroup("free", 0, "free", "", emptyList(), listOf(level("f1", "free")), false)
    /**
     * The last flag is true, and p1 draws locked for the free user until the reward unlocks it.
     */
    private val premium = AldaTraGroup("premium", 1, "premium", "", emptyList(), listOf(level("p1", "premium")), true)
    /**
     * Serves the two groups by id. findItem uses first, so an unknown key throws
     * NoSuchElementException. addListener keeps nothing, so the repository never reports a change.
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

    /**
     * Each start is recorded as its index and the ids of the levels passed with it. A tap that
     * opens nothing leaves the list unchanged.
     */
    private val started = mutableListOf<Pair<Int, List<String>>>()
    private val runner = object : SessionRunner {
        override fun isStarted() = started.isNotEmpty()
        override fun startLevel(index: Int, allLevels: List<Level>) {
            started += index to allLevels.map { it.id }
        }
        override fun stop() = Unit
    }
    /**
     * The offered pop-up is kept in LiveData, and null means nothing is offered.
     */
    private val popups = object : AldaTraLevelListPopUpManager {
        val popup = MutableLiveData<BrilaTraUnlockPopUp?>(null)
        override fun getPopupLiveData(): LiveData<BrilaTraUnlockPopUp?> = popup
        override fun showPopup(popUp: BrilaTraUnlockPopUp?) {
            popup.value = popUp
        }
        override fun claimReward() = Unit
    }
    /**
     * Never premium and never notifies, so premium groups stay locked unless a reward unlocks a
     * level.
     */
    private val freeUser = object : UserManager {
        override val isPremium = false
        override fun addListener(userListener: UserManager.UserListener) = Unit
        override fun removeListener(userListener: UserManager.UserListener) = Unit
    }
    /**
     * A dynamic proxy that answers null to every logger call. This is enough while the presenter
     * ignores what its logging calls return.
     */
    private val noEvents = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsLogger::class.java)) { _, _, _ -> null } as AnalyticsLogger

    /** The row as its screen last drew it: name, progress, locked. */
    private var row: Triple<String, Float, Boolean>? = null
    /**
     * Keeps the name, progress and lock flag from each setLevel call and drops the difficulty.
     */
    private val screen = object : BrilaTraScreen {
        override fun setLevel(name: String, difficulty: Level.Difficulty, percentageUnlocked: Float, isLocked: Boolean) {
            row = Triple(name, percentageUnlocked, isLocked)
        }
    }

    @Test
    fun aTapOpensAFreeLevelAndOffersTheUnlockPopUpForALockedOneUntilARewardUnlocksIt() {
        val rewards = RewardUnlockedAldaTraLevelManager(prefs)
        val scores = ChordsHighScoreStore(prefs)
        // With a score of 2 stored for f1, its row shows progress 2f/3. p1 has no score and shows
        // 0.
        scores.putInt("f1", 2)
        val manager = GamesChordsManagerImpl(scores, repository, rewards)
        val presenter = BrilaTraPresenter(noEvents, runner, popups, manager, rewards, freeUser)
        presenter.onAttach(screen)

        presenter.setBrilaTra(manager.getLevels("free")[0])
        assertEquals(Triple("f1", 2f / 3, false), row)
        presenter.onCardClicked()
        // The tap starts index 0 in a list holding only f1, the level of the bound row's group.
        assertEquals(listOf(0 to listOf("f1")), started)
        assertEquals(null, popups.popup.value)
        presenter.onDetach()

        presenter.onAttach(screen)
        val p1 = manager.getLevels("premium")[0]
        presenter.setBrilaTra(p1)
        assertEquals(Triple("p1", 0f, true), row)
        presenter.onCardClicked()
        assertEquals(BrilaTraUnlockPopUp(p1), popups.popup.value)
        // A locked level's tap offers the unlock pop-up for that level and starts nothing, so the
        // start count stays at one.
        assertEquals(1, started.size)

        // The reward's unlock reaches the row, which then opens the level.
        rewards.unlockLevel("p1")
        // The unlock reaches the row through work queued on the main looper, and the row stays
        // locked until that queue is run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Triple("p1", 0f, false), row)
        presenter.onCardClicked()
        // The same tap now starts p1 at index 0 instead of offering the pop-up.
        assertEquals(0 to listOf("p1"), started.last())

        // A row reattached without a new bind (the list's cache) takes a tap without crashing.
        presenter.onDetach()
        presenter.onAttach(screen)
        presenter.onCardClicked()
        // The count stays at two, so a tap on a row reattached without a new bind starts no level.
        assertEquals(2, started.size)
    }
}
