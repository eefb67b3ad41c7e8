/*
 * Tests the locked chord key popup manager with a recording ads reward manager, a user whose
 * premium flag can change, an in-memory unlock store and a chord selection object. setRewardPopup
 * then unlockRewardedChord should pass one payload to Ads.show. Replaying onRewarded with that
 * payload should unlock key id 5, select the key and its minor chord, and clear rewardPopupData.
 * Making the user premium and notifying listeners must clear an open popup, and opening one
 * afterwards must throw IllegalStateException.
 */
package app.norrira

import analytics2.AnalyticsLogger
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.chord.ChordSource
import app.music.Chord
import app.music.ChordKey
import app.reward.chords.RewardUnlockChordsStoreContract
import app.rewardedvideo.AdsRewardManager
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import premium.PremiumFeatureStorage
import premium.PremiumFeatureTracker
import premium.UserManager

@RunWith(RobolectricTestRunner::class)
class ChordsLockedKeyPopUpViewManagerImplTest {

    /**
     * show records the payload and reports the request as forwarded, so the test replays the
     * reward itself; ads.shown.single() fails unless show ran exactly once.
     */
    private class Ads : AdsRewardManager {
        val listeners = ArrayList<AdsRewardManager.AdsRewardListener>()
        val shown = ArrayList<Any>()
        override fun initialize() = Unit
        override fun load() = true
        override fun show(payload: Any): AdsRewardManager.ShowResult {
            shown.add(payload)
            return AdsRewardManager.ShowResult.TRY_TO_SHOW_REWARDED_FORWARDED_TO_ADS_KIT
        }
        override fun addListener(listener: AdsRewardManager.AdsRewardListener) { listeners.add(listener) }
    }

    /**
     * isPremium is a var so the test can flip it before notifying the recorded listeners.
     */
    private class User(override var isPremium: Boolean) : UserManager {
        val listeners = ArrayList<UserManager.UserListener>()
        override fun addListener(userListener: UserManager.UserListener) { listeners.add(userListener) }
        override fun removeListener(userListener: UserManager.UserListener) { listeners.remove(userListener) }
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private val logger = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsLogger::class.java)) { _, _, _ -> null } as AnalyticsLogger
    /**
     * Holds the unlocked ids, which the store's methods read and add to.
     */
    private val unlocked = ArrayList<Int>()
    private val store = object : RewardUnlockChordsStoreContract {
        override val unlockedChords: LiveData<List<Int>> = MutableLiveData(unlocked)
        override fun isChordUnlocked(chordId: Int) = chordId in unlocked
        override fun unlockChord(chordId: Int) { unlocked.add(chordId) }
    }
    private val minor = Chord(14, "m", listOf(-1, 0, 2, 2, 1, 0), listOf(0, 0, 2, 3, 1, 0))
    /**
     * Key E with id 5 holds a major chord and the minor chord, which is the chord the popup
     * offers.
     */
    private val key = ChordKey(5, "E", listOf(Chord(5, "", listOf(0, 2, 2, 1, 0, 0), listOf(0, 2, 3, 1, 0, 0)), minor))
    private val selection = object : ChordSource {
        // The selection starts on key C, so the key assertion shows the reward switched it to E.
        override var chordKey = ChordKey(0, "C", emptyList())
        override var chord = minor
    }

    @Test
    fun watchedVideoUnlocksAndSelectsTheLockedKeyAndClosesThePopUp() {
        val ads = Ads()
        val manager = ChordsLockedKeyPopUpViewManagerImpl(ads, logger, PremiumFeatureTracker(User(false), PremiumFeatureStorage(context)), store, selection)

        manager.setRewardPopup(ChordsLockedKeyPopUpViewModel(key, minor))
        manager.unlockRewardedChord()
        ads.listeners.forEach { it.onRewarded(ads.shown.single()) }

        assertEquals(listOf(5), unlocked)
        assertEquals(key, selection.chordKey)
        assertEquals(minor, selection.chord)
        assertNull(manager.rewardPopupData.value)
    }

    @Test
    fun purchaseClosesThePopUpAndPremiumUsersAreNotOfferedOne() {
        val user = User(false)
        val manager = ChordsLockedKeyPopUpViewManagerImpl(Ads(), logger, PremiumFeatureTracker(user, PremiumFeatureStorage(context)), store, selection)
        manager.setRewardPopup(ChordsLockedKeyPopUpViewModel(key, minor))

        user.isPremium = true
        // Iterates a copy so a listener that unregisters during onChanged does not modify the list
        // being walked.
        user.listeners.toList().forEach { it.onChanged() }

        assertNull(manager.rewardPopupData.value)
        assertThrows(IllegalStateException::class.java) { manager.setRewardPopup(ChordsLockedKeyPopUpViewModel(key, minor)) }
    }
}
