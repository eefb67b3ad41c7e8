/*
 * Builds `GuitarChordsCatalogPresenter` from a real chord library, selection, reward store,
 * premium tracker, pop-up manager and configuration, all over test preferences. Dynamic proxies
 * stand in for the tuner engine, analytics logger and rewarded-ad manager. The `Screen` class
 * records what the presenter pushes. The tests check that attach fills in keys, chords and
 * tablature, and that key selection and playing work, with the engine stopped first. They also
 * check key locking for a non-premium user and the display-mode toggle.
 */
package guitar.chords.catalog

import analytics2.AnalyticsLogger
import android.content.Context
import app.chord.ChordSelection
import app.chord.player.ChordPlayerManagerImpl
import app.configuration.ConfigurationManager2
import app.configuration.SharedPreferencesConfigurationStorage
import app.music.Chord
import app.music.ChordKey
import app.music.ChordRepositoryImpl
import app.music.TunerController
import app.norrira.ChordsLockedKeyPopUpViewManagerImpl
import app.rewardedvideo.AdsRewardManager
import app.reward.chords.RewardUnlockChordsStore
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import premium.PremiumFeatureStorage
import premium.PremiumFeatureTracker
import premium.UserManager

@RunWith(RobolectricTestRunner::class)
class GuitarChordsCatalogPresenterTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val engineCalls = ArrayList<String>()
    /**
     * Each engine call is logged as its name plus its arguments in parentheses; a call without
     * arguments logs its name alone, such as "stop".
     */
    private val engine = proxy(TunerController::class.java) { name, args -> engineCalls += name + (args?.joinToString(",", "(", ")") ?: "") }
    private val logger = proxy(AnalyticsLogger::class.java) { _, _ -> }
    private val ads = proxy(AdsRewardManager::class.java) { _, _ -> }
    private val library = ChordRepositoryImpl(context)
    private val selection = ChordSelection(library)
    private val store = RewardUnlockChordsStore(context.getSharedPreferences("reward_test", Context.MODE_PRIVATE))
    /**
     * A user who is never premium and ignores listeners.
     */
    private val premium = PremiumFeatureTracker(object : UserManager {
        override var isPremium = false
        override fun addListener(userListener: UserManager.UserListener) = Unit
        override fun removeListener(userListener: UserManager.UserListener) = Unit
    }, PremiumFeatureStorage(context))
    private val popUp = ChordsLockedKeyPopUpViewManagerImpl(ads, logger, premium, store, selection)
    private val configuration = ConfigurationManager2(SharedPreferencesConfigurationStorage(
        context.getSharedPreferences("configuration_test", Context.MODE_PRIVATE)))
    private val presenter = GuitarChordsCatalogPresenter(engine, library, popUp, configuration, logger,
        ChordsCatalogSelectionManager(), ChordPlayerManagerImpl(engine), premium, store, selection)

    private class Screen : GuitarChordsCatalogScreen {
        var keys: List<ChordModel> = emptyList()
        var chords: List<Chord> = emptyList()
        var unlocked: Boolean? = null
        var favorite: Boolean? = null
        // Holds -1 until `setTablature` is called.
        var shownTablature = -1
        override fun setChordImage(id: Int) = Unit
        override fun setTablature(id: Int) { shownTablature = id }
        override fun setChords(chords: MutableList<Chord>, selectedChord: Chord, showChordsAsLocked: Boolean) {
            this.chords = chords
            unlocked = showChordsAsLocked
        }
        override fun setFavorite(isFavoriteSongType: Boolean) { favorite = isFavoriteSongType }
        override fun setChordKeys(chordModels: MutableList<ChordModel>, selectedChordKey: ChordKey) { keys = chordModels }
        override fun setLockClickable(clickable: Boolean) = Unit
    }

    /**
     * Every call is passed to `call`. A method returning primitive boolean answers false; any
     * other answers null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> proxy(type: Class<T>, call: (String, Array<Any?>?) -> Unit): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, args -> call(m.name, args); if (m.returnType == java.lang.Boolean.TYPE) false else null } as T

    @Test
    fun attachShowsTheLibraryAndSelectingAKeyShowsItsChords() {
        val screen = Screen()
        presenter.attach(screen)

        // The keys follow the library's chord order.
        assertEquals(library.chords, screen.keys.map { it.chordKey })
        assertEquals(selection.chordKey.chords, screen.chords)
        // The tablature shown is the selected chord's `chordId`.
        assertEquals(selection.chord.chordId, screen.shownTablature)
        assertFalse(screen.favorite!!)

        val other = library.chords[1]
        presenter.selectChordKey(other)
        assertEquals(other, selection.chordKey)
        assertEquals(other.chords, screen.chords)

        // Cleared so that only the calls made by play are checked; the first of them stops the
        // engine.
        engineCalls.clear()
        presenter.playSelectedChord()
        assertEquals("stop", engineCalls.first())
    }

    @Test
    fun cappedUsersSeeOnlyRewardUnlockedKeysAndThePopUpForTheOthers() {
        val screen = Screen()
        presenter.attach(screen)
        // A non-premium user may still select chords here.
        assertTrue(premium.canSelectChords())

        // Key 0 is the store's default unlocked key; any other stays locked until a reward.
        assertEquals(listOf(true) + List(library.chords.size - 1) { false }, screen.keys.map { it.isUnlocked })
        presenter.selectChordKey(library.chords[2])
        // Selecting locked key 2 passes false as `setChords`' last argument and puts key 2 into
        // the pop-up's reward data.
        assertEquals(false, screen.unlocked)
        assertEquals(library.chords[2], popUp.rewardPopupData.value!!.chordKey)

        presenter.selectChordKey(library.chords[0])
        // Selecting unlocked key 0 clears the pop-up data.
        assertNull(popUp.rewardPopupData.value)
    }

    @Test
    fun toggleDisplayModeFlipsTheLeftHandSettingAndTheIcon() {
        val screen = Screen()
        presenter.attach(screen)
        presenter.toggleDisplayMode()
        // The toggle stores `isLeftHand` as true and turns the screen's favorite icon on.
        assertTrue(configuration.getConfiguration().isLeftHand)
        assertTrue(screen.favorite!!)
        // Releases the presenter at the end of the test.
        presenter.release()
    }
}
