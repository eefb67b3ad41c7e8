/*
 * Tests RewardPopUpViewModel with a recording ads manager, an analytics proxy that logs method
 * names, and a real UnlockedTuningStore and PremiumFeatureTracker. A rewarded video for a ukulele
 * offer must load ads once, unlock tuning 4, select that tuning, clear the pop-up and log two
 * events. A premium user cannot be offered the pop-up.
 */
package tuning.popup

import analytics2.AnalyticsLogger
import android.content.Context
import androidx.lifecycle.LiveData
import app.music.InstrumentType
import app.music.Tuning
import app.rewardedvideo.AdsRewardManager
import app.tuner.session.InstrumentConfig
import app.tuner.session.SelectCurrentInstrumentManager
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
import tuning.UnlockedTuningStore

@RunWith(RobolectricTestRunner::class)
class RewardPopUpViewModelTest {

    /**
     * Counts loads, records each payload given to show, and keeps listeners, so the test can fire
     * onRewarded itself with the exact payload the model passed to show.
     */
    private class Ads : AdsRewardManager {
        val listeners = ArrayList<AdsRewardManager.AdsRewardListener>()
        val shown = ArrayList<Any>()
        var loads = 0
        override fun initialize() = Unit
        override fun load(): Boolean { loads++; return true }
        override fun show(payload: Any): AdsRewardManager.ShowResult {
            shown.add(payload)
            return AdsRewardManager.ShowResult.TRY_TO_SHOW_REWARDED_FORWARDED_TO_ADS_KIT
        }
        override fun addListener(listener: AdsRewardManager.AdsRewardListener) { listeners.add(listener) }
    }

    private class User(override val isPremium: Boolean) : UserManager {
        override fun addListener(userListener: UserManager.UserListener) = Unit
        override fun removeListener(userListener: UserManager.UserListener) = Unit
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private val events = ArrayList<String>()
    /**
     * Keeps only the name of each AnalyticsLogger call, in call order; arguments are ignored and
     * every call answers null.
     */
    private val logger = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsLogger::class.java)) { _, m, _ ->
        events.add(m.name); null
    } as AnalyticsLogger
    private val selected = ArrayList<Tuning>()
    private val instruments = object : SelectCurrentInstrumentManager {
        override fun selectInstrument(instrument: InstrumentType) = Unit
        override fun selectTuning(tuning: Tuning) { selected.add(tuning) }
        override fun getConfigLiveData(): LiveData<InstrumentConfig> = throw UnsupportedOperationException()
    }
    private val store = UnlockedTuningStore(context.getSharedPreferences("reward_popup_test", Context.MODE_PRIVATE))
    private val popUp = CatalogPopUpViewModel(InstrumentType.UKULELE, Tuning(4, "Low G", emptyList()))

    private fun viewModel(ads: Ads, premium: Boolean) = RewardPopUpViewModel(
        ads, logger, PremiumFeatureTracker(User(premium), PremiumFeatureStorage(context)), store, instruments
    )

    @Test
    fun watchedVideoUnlocksAndSelectsTheOfferedTuningAndClosesThePopUp() {
        val ads = Ads()
        val model = viewModel(ads, premium = false)

        model.setPopUp(popUp)
        // Offering the same pop-up twice must still cause a single load, as the loads check below
        // requires.
        model.setPopUp(popUp)
        model.startRewardedVideo()
        // Plays the ad's part: every registered listener gets onRewarded with the one payload
        // shown, so show must have been called exactly once.
        ads.listeners.forEach { it.onRewarded(ads.shown.single()) }

        assertEquals(1, ads.loads)
        // 0 is present from the start; 4 is the id of the offered tuning.
        assertEquals(listOf(0, 4), store.getUnlocked(InstrumentType.UKULELE))
        assertEquals(listOf(popUp.tuning), selected)
        assertNull(model.getPopUp().value)
        // Both events are checked in order, and no other logger call may occur.
        assertEquals(listOf("logTuningFeature", "logChordFeatureAction"), events)
    }

    @Test
    fun premiumUserIsNeverOfferedTheRewardPopUp() {
        val model = viewModel(Ads(), premium = true)

        // A non-null offer throws IllegalStateException for a premium user, while null is accepted
        // and leaves the pop-up empty.
        assertThrows(IllegalStateException::class.java) { model.setPopUp(popUp) }
        model.setPopUp(null)
        assertNull(model.getPopUp().value)
    }
}
