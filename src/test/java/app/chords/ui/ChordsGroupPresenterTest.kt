/*
 * Runs the chord games' group pages on the real games manager, high-score store and reward
 * manager, all sharing one preferences file, with an in-memory repository of two groups. The
 * groups page receives both ids in repository order. The row presenter shows the selected group's
 * row, writes the group into an observable string, and logs a request only when the group can be
 * opened. For a free user the premium group is locked: its click opens the store and changes
 * neither the chosen group nor the logged events.
 */
package app.chords.ui

import analytics2.AnalyticsLogger
import android.content.Context
import app.ads.control.GuitarChord
import app.ads.control.Level
import app.analytics.StoreMode
import app.chords.reward.RewardUnlockedAldaTraLevelManager
import app.observable.ObservableString
import app.tuner.data.AldaTraGroup
import app.tuner.data.ChordsHighScoreStore
import app.tuner.data.TunerRepository
import chords.list.BrilaTraList
import chords.list.ChordsScreen
import chords.list.ChordsScreenPresenter
import games.GamesChordsManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import premium.UserManager
import java.lang.reflect.Proxy

/** The chord games' first page: it lists the groups, a free group's row opens its levels, and a premium group's row is locked and opens the store. */
@RunWith(RobolectricTestRunner::class)
class ChordsGroupPresenterTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("games_chords", Context.MODE_PRIVATE)
    /**
     * Every level is an easy learn-mode level with the same fixed settings; only its id, also used
     * as its name, and its group differ.
     */
    private fun level(id: String, groupId: String) =
        Level.create(id, id, 0, groupId, emptyMap(), Level.GameMode.LEARN, Level.Difficulty.EASY, 3, listOf(1, 2, 3))
    /**
     * A chord whose display name is also its id; the row lists these names.
     */
    private fun chord(name: String) = GuitarChord.create(name, 0, name, emptyList(), emptyList(), emptyList(), true)

    /**
     * The free group: position 1, two chords, one level, not premium.
     */
    private val free = AldaTraGroup("open", 1, "games_group_title", "Open", listOf(chord("C"), chord("G")), listOf(level("o1", "open")), false)
    /**
     * The premium group: position 2, one chord, two levels; for a free user both levels stay
     * locked.
     */
    private val premium = AldaTraGroup("barre", 2, "games_group_title", "Barre", listOf(chord("F")), listOf(level("b1", "barre"), level("b2", "barre")), true)
    /**
     * Serves the two groups by id or by index; an unknown id throws NoSuchElementException, and
     * listeners are never stored, so no change notices are sent.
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
     * A user who is never premium; listener registration is ignored.
     */
    private val freeUser = object : UserManager {
        override val isPremium = false
        override fun addListener(userListener: UserManager.UserListener) = Unit
        override fun removeListener(userListener: UserManager.UserListener) = Unit
    }
    private val events = mutableListOf<String>()
    /**
     * Records the group id of each logRequest call and ignores every other logger call.
     */
    private val sender = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsLogger::class.java)) { _, m, args ->
        if (m.name == "logRequest") events += (args[0] as AldaTraGroup).id
        null
    } as AnalyticsLogger

    private var row: List<Any>? = null
    private val opened = mutableListOf<Any>()
    private val rowScreen = object : ChordsGroupScreen {
        override fun showChords(
            chordGroupPosition: Int, titleStringId: String, chordListTitleSuffix: String, chords: List<String>,
            unlockedCount: Int, totalCount: Int, canAccess: Boolean
        ) {
            // Keeps only the latest row, without the title string id: position, suffix, chord
            // names, unlocked count, total count and access flag.
            row = listOf(chordGroupPosition, chordListTitleSuffix, chords, unlockedCount, totalCount, canAccess)
        }
        override fun openLevelList(brilaTraList: BrilaTraList) {
            opened += brilaTraList
        }
        override fun openStore(storeSource: StoreMode) {
            opened += storeSource
        }
    }

    @Test
    fun theListShowsTheGroupsAFreeOneOpensItsLevelsAndALockedOneTheStore() {
        // High scores and reward unlocks are kept in the same preferences file.
        val manager = GamesChordsManagerImpl(ChordsHighScoreStore(prefs), repository, RewardUnlockedAldaTraLevelManager(prefs))
        var ids: List<String>? = null
        // The groups page reports the ids as soon as it is attached.
        ChordsScreenPresenter(manager).attach(object : ChordsScreen {
            override fun updateChordGroups(chordGroupIds: List<String>) {
                ids = chordGroupIds
            }
        })
        assertEquals(listOf("open", "barre"), ids)

        val chosen = ObservableString()
        val presenter = ChordsGroupPresenter(chosen, manager, freeUser, sender)
        presenter.onAttach(rowScreen)
        presenter.onChordGroupSelected("open")
        // The free group's single level counts as unlocked, giving 1 of 1, and access is granted.
        assertEquals(listOf(1, "Open", listOf("C", "G"), 1, 1, true), row)
        // A click on an accessible group opens the level list, stores the group as chosen and logs
        // one request for it.
        presenter.onLevelClicked()
        assertEquals(listOf<Any>(BrilaTraList.CHORDS_LEVEL_LIST), opened)
        assertEquals("open", chosen.getValue())
        assertEquals(listOf("open"), events)

        presenter.onChordGroupSelected("barre")
        // For the premium group and a free user, none of its two levels is unlocked and access is
        // refused.
        assertEquals(listOf(2, "Barre", listOf("F"), 0, 2, false), row)
        // A locked group's click goes to the store with the chord-game source and leaves the
        // chosen group and the logged events unchanged.
        presenter.onLevelClicked()
        assertEquals(StoreMode.CHORDS_GAME, opened.last())
        assertEquals("open", chosen.getValue())
        assertEquals(listOf("open"), events)
    }
}
