/*
 * Loads and shows AppLovin MAX interstitials keyed by loading-placement key, and reports load
 * changes, displays, clicks, failures and revenue to a listener and to tracking services.
 * requestedAds holds the ad whose load is in progress for a key, and loadedAds holds the ad ready
 * to show. setLoadedAd keeps loadedAds in step and notifies the listener only when the loaded
 * state flips. loadInterstitial hands each new ad to the interceptor, whose onFinish starts the
 * real load; failed loads retry with exponential backoff, and showInterstitial only shows an ad
 * already in loadedAds that reports ready.
 */
package app.ads.interstitial2

import ads.impression.IlrdManager
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ads2.AdNetworkInterceptorManager
import app.torlano.TorlaNoTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import util.origin.OriginEncoder
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

@Suppress("TooManyFunctions")
class MaxInterstitialManager(
    private val torlaNoTrackingManager: TorlaNoTracker,
    private val ilrdManager: IlrdManager,
    private val adNetworkInterceptorManager: AdNetworkInterceptorManager,
) : AdsKitWrapper.InterstitialManagerWrapper {
    private var listener: AdsKitWrapper.InterstitialManagerWrapper.Listener? = null
    /**
     * Keyed by ad unit id, not by loading key, so loading keys that share a mediation placement
     * also share one retry budget.
     */
    private val retryCounts = HashMap<String, Long>()
    private val loadedAds = HashMap<String, MaxInterstitialAd>()
    private val requestedAds = HashMap<String, MaxInterstitialAd>()

    private fun setLoadedAd(
        metaPlacement: String,
        loadingPlacementKey: String,
        ad: MaxInterstitialAd?,
    ) {
        val isLoadedPreviously = loadedAds.containsKey(loadingPlacementKey)
        val isLoadedState = ad != null
        if (ad != null) {
            loadedAds[loadingPlacementKey] = ad
        } else {
            loadedAds.remove(loadingPlacementKey)
        }
        // Fires only on a transition: removing an ad that was never there, or replacing one loaded
        // ad with another, sends nothing.
        if (isLoadedState != isLoadedPreviously) {
            listener?.onInterstitialLoadChanged(metaPlacement, isLoadedState)
        }
    }

    private fun trackRevenue(
        interstitialAd: MaxInterstitialAd,
        ad: MaxAd,
    ) {
        val manager =
            ILRDEventImpressionDataMediationMax(
                ILRDEventImpressionData.AdType.INTERSTITIAL,
                ad.revenuePrecision,
                ad.revenue,
                ad.adUnitId,
                ad.format.label,
                ad.networkName,
            )
        ilrdManager.dispatchImpressionData(manager)
        torlaNoTrackingManager.trackPaid(
            TorlaNoTracker.AdType.INTERSTITIAL,
            interstitialAd.adUnitId,
            ad,
            manager,
        )
    }

    override fun onActivityCreated(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun setListener(listener: AdsKitWrapper.InterstitialManagerWrapper.Listener) {
        this.listener = listener
    }

    override fun isInterstitialLoaded(loadingPlacementKey: String?) = loadedAds[loadingPlacementKey] != null

    override fun loadingPlacementsContainsKey(loadingPlacementKey: String?) =
        loadedAds.containsKey(loadingPlacementKey)

    override fun loadInterstitial(
        activity: Activity,
        metaPlacement: String,
        mediationPlacement: String,
        loadingPlacementKey: String,
    ): Boolean {
        // Destroying the previous pending ad and dropping it from requestedAds makes its pending
        // onFinish and retry identity checks fail, so only the newest ad for a key loads.
        requestedAds.remove(loadingPlacementKey)?.destroy()
        setLoadedAd(
            metaPlacement = metaPlacement,
            loadingPlacementKey = loadingPlacementKey,
            ad = null,
        )

        val interstitialAd = MaxInterstitialAd(mediationPlacement, activity)
        requestedAds[loadingPlacementKey] = interstitialAd
        interstitialAd.setListener(
            object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    log("onAdLoaded. $ad")
                    // A successful load resets the backoff, so the next failure waits 2 seconds
                    // again.
                    retryCounts[mediationPlacement] = 0
                    setLoadedAd(
                        metaPlacement = metaPlacement,
                        loadingPlacementKey = loadingPlacementKey,
                        ad = interstitialAd,
                    )
                    torlaNoTrackingManager.trackLoaded(
                        TorlaNoTracker.AdType.INTERSTITIAL,
                        mediationPlacement,
                        ad,
                    )
                }

                override fun onAdDisplayed(ad: MaxAd) {
                    // Identity check, so a newer ad already requested for the same key is not
                    // removed from requestedAds.
                    if (requestedAds[loadingPlacementKey] === interstitialAd) requestedAds.remove(loadingPlacementKey)
                    setLoadedAd(
                        metaPlacement = metaPlacement,
                        loadingPlacementKey = loadingPlacementKey,
                        ad = null,
                    )
                    listener?.onInterstitialShown(metaPlacement)
                    torlaNoTrackingManager.trackImpression(
                        TorlaNoTracker.AdType.INTERSTITIAL,
                        mediationPlacement,
                        ad,
                    )
                }

                override fun onAdDisplayFailed(
                    ad: MaxAd,
                    error: MaxError,
                ) {
                    log("onAdFailedToShowFullScreenContent. $error")
                    setLoadedAd(
                        metaPlacement = metaPlacement,
                        loadingPlacementKey = loadingPlacementKey,
                        ad = null,
                    )
                    listener?.onInterstitialFailed()
                }

                override fun onAdLoadFailed(
                    adUnitId: String,
                    error: MaxError,
                ) {
                    log("onAdFailedToLoad. error: ${error.code} ${error.message}")
                    log("onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}")
                    log("onAdFailedToLoad. waterfall: ${error.waterfall}")
                    setLoadedAd(
                        metaPlacement = metaPlacement,
                        loadingPlacementKey = loadingPlacementKey,
                        ad = null,
                    )
                    listener?.onInterstitialFailed()
                    torlaNoTrackingManager.trackFailedToLoad(
                        TorlaNoTracker.AdType.INTERSTITIAL,
                        adUnitId,
                        error,
                    )

                    // Example: the first failure gives retryCount 1 and a 2-second delay, the
                    // third gives 8 seconds, and from the sixth on the exponent caps at 6, so the
                    // delay is 64 seconds; the fifteenth failure resets the count and stops
                    // retrying.
                    var retryCount = if (retryCounts.containsKey(adUnitId)) retryCounts.getValue(adUnitId) else 0
                    retryCount++
                    if (retryCount >= 15) {
                        retryCounts[adUnitId] = 0
                        return
                    }
                    retryCounts[adUnitId] = retryCount
                    val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6L, retryCount).toDouble()).toLong())
                    // Posts to the calling thread's looper; the double-bang throws if this
                    // callback runs on a thread without one.
                    val handler = Handler(Looper.myLooper()!!)
                    handler.postDelayed(
                        {
                            // Skips the retry if a later loadInterstitial for this key has
                            // replaced or destroyed this ad in the meantime.
                            if (requestedAds[loadingPlacementKey] === interstitialAd) interstitialAd.loadAd()
                        },
                        delayMillis,
                    )
                }

                override fun onAdClicked(ad: MaxAd) {
                    listener?.onInterstitialClicked()
                }

                override fun onAdHidden(ad: MaxAd) {
                    listener?.onInterstitialDismissed(metaPlacement)
                    // The ad left loadedAds when it was displayed, so after it closes only destroy
                    // is needed; the caller must call loadInterstitial again for a new one.
                    interstitialAd.destroy()
                }
            },
        )
        // The load itself is deferred: loadAd runs only when the interceptor calls
        // InterstitialReloadCallback.onFinish.
        adNetworkInterceptorManager.loadInterstitial(interstitialAd, InterstitialReloadCallback(interstitialAd, loadingPlacementKey))
        // Always returns true, because the load result only arrives later through the listener
        // callbacks.
        return true
    }

    override fun showInterstitial(
        activity: Activity,
        loadingPlacementKey: String,
        mediationPlacement: String,
        origin: String?,
    ): Boolean {
        // An ad in loadedAds may still not be ready to show, so isReady is checked separately.
        val interstitialAd = loadedAds[loadingPlacementKey]
        if (interstitialAd == null) {
            log("showInterstitial. Fail because no interstitialAd")
            return false
        }
        if (interstitialAd.isReady.not()) {
            log("showInterstitial. Fail because interstitial is not ready")
            return false
        }

        // The revenue listener is attached at show time, so revenue is reported only for ads shown
        // through this method.
        interstitialAd.setRevenueListener { ad -> trackRevenue(interstitialAd, ad) }

        // A null origin stays null; otherwise it is encoded before it is passed to showAd as
        // custom data.
        val encodedOrigin = origin?.let { OriginEncoder.encodeOrigin(it) }
        interstitialAd.showAd(mediationPlacement, encodedOrigin)

        return true
    }

    private inner class InterstitialReloadCallback(
        private val interstitialAd: MaxInterstitialAd,
        private val loadingPlacementKey: String,
    ) : AdNetworkInterceptorManager.AdLoadCallback {
        override fun onFinish() {
            // Skips the load if a later load for this key destroyed the ad while the bid was pending.
            if (requestedAds[loadingPlacementKey] === interstitialAd) interstitialAd.loadAd()
        }
    }

    companion object {
        private fun log(message: String) {
            // Every message, including normal load events, is logged at error level under the
            // AdsKit tag.
            Log.e("AdsKit", "Interstitial. $message")
        }
    }
}
