/*
 * Manages AppLovin MAX app-open ads, keeping one ad per placement string, which also serves as the
 * ad unit id when each ad is created. Loading replaces and destroys any earlier ad for the same
 * placement. Showing either displays a ready ad or starts a new load. One shared MaxAdListener
 * passes load, display, failure and dismiss events to every registered listener and to the
 * performance tracker. Revenue is reported through ilrdManager and the tracker once a revenue
 * listener has been attached by a show request.
 */
package app.ads3

import android.content.Context
import ads.impression.IlrdManager
import app.torlano.TorlaNoTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ralvalor.sdk.adskit.AdsKitWrapper.AppOpenAdManagerWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax

internal class AppOpenAdManager2(
    private val performanceTracker: TorlaNoTracker,
    private val applicationContext: Context,
    private val ilrdManager: IlrdManager
) : AppOpenAdManagerWrapper {

    /**
     * Keyed by placement; holds at most one ad per key because loadAppOpenAd destroys the one it
     * replaces.
     */
    private val appOpenAds: MutableMap<String, MaxAppOpenAd> = HashMap()
    private val listeners: MutableList<AppOpenAdManagerWrapper.Listener> = ArrayList()
    /**
     * A single listener instance is shared by every ad, so callbacks identify the ad only through
     * the MaxAd or ad unit id they carry.
     */
    private val adListener = createAdListener()

    override fun addListener(listener: AppOpenAdManagerWrapper.Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun isAppOpenAdReady(placement: String): Boolean {
        val appOpenAd = appOpenAds[placement]
        return appOpenAd?.isReady == true
    }

    override fun loadAppOpenAd(placement: String) {
        val appOpenAd = MaxAppOpenAd(placement, applicationContext)
        appOpenAd.setListener(adListener)
        // put returns the previous ad for this placement, if any, and that ad is destroyed so only
        // the new one stays alive; the listener is set before loadAd so load callbacks reach it.
        appOpenAds.put(placement, appOpenAd)?.destroy()
        appOpenAd.loadAd()
    }

    override fun removeListener(listener: AppOpenAdManagerWrapper.Listener) {
        listeners.remove(listener)
    }

    override fun showAppOpenAd(placement: String) {
        appOpenAds[placement]?.let {
            if (it.isReady) {
                it.showAd(placement)
            } else {
                // An ad that is not ready is reloaded rather than shown, so the caller gets no
                // display; listeners only learn of the new load through onAppOpenAdLoaded.
                it.loadAd()
            }
        }

        // Attached on every show request, whether or not the ad was ready.
        appOpenAds[placement]?.setRevenueListener(::reportRevenue)
    }

    private fun createAdListener(): MaxAdListener {
        return object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                listeners.forEach {
                    it.onAppOpenAdLoaded(ad.adUnitId)
                }
                // Listeners are notified before the tracker.
                performanceTracker.trackLoaded(TorlaNoTracker.AdType.APP_OPEN, ad.adUnitId, ad)
            }

            override fun onAdLoadFailed(
                adUnitId: String,
                error: MaxError
            ) {
                listeners.forEach {
                    it.onAppOpenAdFailed(error.message, adUnitId)
                }
                performanceTracker.trackFailedToLoad(TorlaNoTracker.AdType.APP_OPEN, adUnitId, error)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listeners.forEach {
                    // Reports ad.placement, the string passed to showAd, while the load callbacks
                    // above report the ad unit id.
                    it.onAppOpenAdShown(ad.placement)
                }
                performanceTracker.trackImpression(TorlaNoTracker.AdType.APP_OPEN, ad.adUnitId, ad)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                listeners.forEach {
                    it.onAppOpenAdFailed(error.message, ad.adUnitId)
                }
                // A display failure is recorded through the same tracker call as a load failure.
                performanceTracker.trackFailedToLoad(TorlaNoTracker.AdType.APP_OPEN, ad.adUnitId, error)
            }

            override fun onAdHidden(ad: MaxAd) {
                listeners.forEach {
                    it.onAppOpenAdDismissed(ad.placement)
                }
            }

            override fun onAdClicked(ad: MaxAd) = Unit

        }
    }

    /**
     * Builds one impression record from the MAX revenue fields and hands that same object to both
     * ilrdManager and the tracker.
     */
    private fun reportRevenue(maxAd: MaxAd) {
        val impression = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.APP_OPEN,
            maxAd.revenuePrecision,
            maxAd.revenue,
            maxAd.adUnitId,
            maxAd.format.label,
            maxAd.networkName
        )
        ilrdManager.dispatchImpressionData(impression)
        performanceTracker.trackPaid(TorlaNoTracker.AdType.APP_OPEN, maxAd.adUnitId, maxAd, impression)
    }

    companion object
}
