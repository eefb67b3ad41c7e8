/*
 * Runs MaxInterstitialManager's load path under Robolectric, where no ad can be filled, and checks
 * how the failure is handled. The AdsKit SDK is initialized first, the load is started, and the
 * main looper is drained so that callbacks posted to it run before the assertions. A failed load
 * must reach both the wrapper listener and the TorlaNoTracker, and leave nothing loaded or
 * showable.
 */
package app.ads.interstitial2

import android.app.Activity
import android.os.Looper
import app.ads.AdsKitInitializer
import app.ads2.AdLoaderImpl
import app.torlano.TorlaNoTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import ilrd.IlrdManagerBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An interstitial load through the Amazon bid step and MAX, which here report no fill. */
@RunWith(RobolectricTestRunner::class)
class MaxInterstitialManagerTest {
    /**
     * failures holds one "type unit code" line per trackFailedToLoad call, so the assertion also
     * checks the ad type and the id the tracker receives.
     */
    private val failures = mutableListOf<String>()
    private val tracker = object : TorlaNoTracker {
        override fun trackImpression(adType: TorlaNoTracker.AdType, adUnitId: String, maxAd: MaxAd) {}
        override fun trackLoaded(adType: TorlaNoTracker.AdType, adUnitId: String, maxAd: MaxAd) {}
        override fun trackPaid(adType: TorlaNoTracker.AdType, adUnitId: String, maxAd: MaxAd, irldEventImpressionDataMediationMax: ILRDEventImpressionDataMediationMax) {}
        override fun trackFailedToLoad(adType: TorlaNoTracker.AdType, adUnitId: String, error: MaxError) {
            failures.add("$adType $adUnitId ${error.code}")
        }
    }

    @Test
    fun noFillReachesTheListenerAndTheTrackerAndNothingIsShown() {
        // The SDK is set up for the whole application before any manager or load exists.
        AdsKitInitializer.initialize(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = MaxInterstitialManager(tracker, IlrdManagerBuilder().build(), AdLoaderImpl())
        var failed = 0
        manager.setListener(object : AdsKitWrapper.InterstitialManagerWrapper.Listener {
            override fun onInterstitialLoadChanged(adUnitId: String, isLoaded: Boolean) {}
            override fun onInterstitialShown(placement: String) {}
            override fun onInterstitialDismissed(placement: String) {}
            override fun onInterstitialFailed() { failed++ }
            override fun onInterstitialClicked() {}
        })

        // Arguments follow the wrapper order placement, metaPlacement, adUnitId: the tracker is
        // expected to receive unit-1, while load state is later queried by key-1.
        manager.loadInterstitial(activity, "interstitial_game", "unit-1", "key-1")
        // Without idling, callbacks still queued on the main looper would not have run when the
        // assertions execute.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, failed)
        assertEquals(listOf("INTERSTITIAL unit-1 204"), failures)
        assertFalse(manager.isInterstitialLoaded("key-1"))
        // With nothing loaded, showInterstitial must return false.
        assertFalse(manager.showInterstitial(activity, "key-1", "unit-1", null))
    }
}
