/*
 * Wires CatalogPopUpPresenter to a real RewardPopUpViewModel whose ads, analytics and navigator
 * are recording proxies, then follows one offer. The screen becomes visible, confirm hands the
 * offer to the ads manager's show, openStore navigates with a store placement, and close clears
 * the pop-up. After stopObserving, a new offer no longer reaches the screen.
 */
package tuning.popup

import analytics2.AnalyticsLogger
import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import app.analytics.AnalyticsTracker
import app.metronome.MetronomeViewModel
import app.music.InstrumentType
import app.music.Tuning
import app.placement2.ActivityNavigator
import app.rewardedvideo.AdsRewardManager
import app.tuner.session.InstrumentConfig
import app.tuner.session.SelectCurrentInstrumentManager
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import premium.PremiumFeatureStorage
import premium.PremiumFeatureTracker
import premium.UserManager
import tuning.UnlockedTuningStore

/** The catalog's reward pop-up: shown while offered, video on confirm, the store placement, closed on demand. */
@RunWith(RobolectricTestRunner::class)
class CatalogPopUpPresenterTest {
    /**
     * Every proxy below records into this list as the method name followed by its arguments, for
     * example name(a,b). A call with no arguments is recorded as the bare name.
     */
    private val calls = mutableListOf<String>()
    private fun <T> proxy(type: Class<T>): T = type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, m, args ->
        calls += m.name + (args?.joinToString(",", "(", ")") ?: "")
        // Boolean methods answer true and all others answer null.
        if (m.returnType == Boolean::class.javaPrimitiveType) true else null
    })

    @Test
    fun offeredPopUpShowsAndItsButtonsActUntilClosed() {
        val context: Context = RuntimeEnvironment.getApplication()
        val user = object : UserManager {
            override val isPremium = false
            override fun addListener(userListener: UserManager.UserListener) = Unit
            override fun removeListener(userListener: UserManager.UserListener) = Unit
        }
        val instruments = object : SelectCurrentInstrumentManager {
            override fun selectInstrument(instrument: InstrumentType) = Unit
            override fun selectTuning(tuning: Tuning) = Unit
            override fun getConfigLiveData(): LiveData<InstrumentConfig> = throw UnsupportedOperationException()
        }
        val controller = RewardPopUpViewModel(
            proxy(AdsRewardManager::class.java), proxy(AnalyticsLogger::class.java),
            PremiumFeatureTracker(user, PremiumFeatureStorage(context)),
            UnlockedTuningStore(context.getSharedPreferences("catalog_popup_test", Context.MODE_PRIVATE)), instruments
        )
        // Must run before getInstance, which the presenter's constructor receives on the next
        // line.
        AnalyticsTracker.initialize(proxy(ActivityNavigator::class.java), proxy(MetronomeViewModel::class.java))
        val presenter = CatalogPopUpPresenter(proxy(AnalyticsLogger::class.java), controller, AnalyticsTracker.getInstance())
        val shown = mutableListOf<Boolean>()
        // The first value pushed, before any offer, is expected to be false, as the final check
        // shows.
        presenter.show(object : CatalogPopUpScreen {
            override fun setVisible(visible: Boolean) { shown += visible }
        })

        val offer = CatalogPopUpViewModel(InstrumentType.CLASSICAL_GUITAR, Tuning(3, "Open G", emptyList()))
        controller.setPopUp(offer)
        // Drops the calls made during wiring and setPopUp, so calls[0] is the first call that
        // confirm makes.
        calls.clear()
        presenter.confirm()
        presenter.openStore(Robolectric.buildActivity(Activity::class.java).get())
        assertEquals("show($offer)", calls[0])
        // The last call is checked by its name and the end of its argument list: the placement
        // TNR#everywhere#store, then NOTHING.
        assertEquals("navigate", calls.last().substringBefore('('))
        assertEquals(true, calls.last().endsWith("TNR#everywhere#store,NOTHING)"))

        // close must leave the pop-up LiveData empty.
        presenter.close()
        assertNull(controller.getPopUp().value)
        presenter.stopObserving()
        // After stopObserving this changes the LiveData but adds nothing to shown. shown holds
        // false at the start, true for the offer and false after close.
        controller.setPopUp(offer)
        assertEquals(listOf(false, true, false), shown)
    }
}
