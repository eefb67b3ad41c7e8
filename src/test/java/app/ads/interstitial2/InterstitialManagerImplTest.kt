/*
 * Checks the interstitial rules InterstitialManagerImpl applies on top of the AdsKit wrapper: a
 * show right after a dismissal is skipped, listeners may leave during dispatch, and only
 * placements listed in AdSettings can load. The wrapper object records every show it receives and
 * keeps the listener the manager registers, so the tests can inject dismissals as if they came
 * from the SDK.
 */
package app.ads.interstitial2

import android.app.Activity
import adsettings.AdSettings
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import s2s.AdS2SConfiguration

/** The interstitial rules AdsKit's holder builds: the gap after a dismissal, known placements. */
@RunWith(RobolectricTestRunner::class)
class InterstitialManagerImplTest {
    /**
     * shown collects the metaPlacement argument of every showInterstitial call, which is where the
     * ad unit id taken from AdSettings arrives.
     */
    private val shown = mutableListOf<String>()
    /**
     * Set when the manager registers through setListener, before any test uses it; the tests call
     * it to report dismissals, hence the !!.
     */
    private var wrapperListener: AdsKitWrapper.InterstitialManagerWrapper.Listener? = null
    private val wrapper = object : AdsKitWrapper.InterstitialManagerWrapper {
        override fun loadingPlacementsContainsKey(placement: String) = false
        override fun isInterstitialLoaded(placement: String) = false
        override fun setListener(listener: AdsKitWrapper.InterstitialManagerWrapper.Listener) {
            wrapperListener = listener
        }
        // Both load and show return false, so no ad is ever really loaded or shown here.
        override fun loadInterstitial(activity: Activity, placement: String, metaPlacement: String, adUnitId: String) = false
        override fun showInterstitial(activity: Activity, placement: String, metaPlacement: String, adUnitId: String?): Boolean {
            shown.add(metaPlacement)
            return false
        }
        override fun onActivityCreated(activity: Activity) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val registry = AdS2SConfiguration.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun showIsSkippedUntilTheMinimumGapAfterADismissalHasPassed() {
        val manager = InterstitialManagerImpl(wrapper, registry, AdSettings(30, mapOf("interstitial_app" to "unit-1")))
        val events = mutableListOf<Int>()
        manager.addListener(InterstitialListener { events.add(it.status) })

        // The placement interstitial_app is mapped through AdSettings to unit-1, which the wrapper
        // records.
        manager.show(activity, "interstitial_app", null)
        assertEquals(listOf("unit-1"), shown)

        wrapperListener!!.onInterstitialDismissed("interstitial_app")
        // Inside the gap after a dismissal, show returns false without reaching the wrapper, so
        // shown still holds one entry.
        assertFalse(manager.show(activity, "interstitial_app", null))
        assertEquals(listOf("unit-1"), shown)
        // The listener sees the dismissal as status 1002 and then the skipped show as
        // AD_SDK_SHOW_SKIPPED, in that order.
        assertEquals(listOf(1002, InterstitialEvent.AD_SDK_SHOW_SKIPPED), events)
    }

    @Test
    fun aListenerThatUnregistersOnTheDismissalLeavesTheNextOneNotified() {
        val manager = InterstitialManagerImpl(wrapper, registry, AdSettings(30, mapOf("interstitial_app" to "unit-1")))
        val events = mutableListOf<Int>()
        manager.addListener(object : InterstitialListener {
            override fun onInterstitialEventReceived(event: InterstitialEvent) {
                // This listener removes itself while the dismissal is being dispatched, which must
                // not stop the next listener from being called.
                manager.removeListener(this)
            }
        })
        manager.addListener(InterstitialListener { events.add(it.status) })

        wrapperListener!!.onInterstitialDismissed("interstitial_app")
        assertEquals(listOf(1002), events)
    }

    /**
     * AdSettings maps only interstitial_app, so loading interstitial_game is rejected with
     * IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException::class)
    fun loadRejectsAPlacementTheConfigLacks() {
        InterstitialManagerImpl(wrapper, registry, AdSettings(30, mapOf("interstitial_app" to "unit-1")))
            .load(activity, "interstitial_game")
    }
}
