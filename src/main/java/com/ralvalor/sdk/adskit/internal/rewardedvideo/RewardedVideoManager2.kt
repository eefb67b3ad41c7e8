/*
 * Loads and shows AppLovin MAX rewarded ads. Each ad is created for the activity currently in the
 * foreground, which a lifecycle tracker keeps up to date. Ads that finish loading are stored by
 * meta placement until showRewardedVideo() takes them out, and load, display and reward events go
 * to the listener and the tracker. Failed loads are retried with exponential backoff, and revenue
 * is reported as impression data when an ad is shown.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ads2.AdNetworkInterceptorManager
import app.torlano.TorlaNoTracker
import app.torlano.TorlaNoTracker.AdType
import ads.impression.IlrdManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import util.origin.OriginEncoder
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * A [RewardedVideoManagerWrapper] implementation using Applovin's MAX to display rewarded ads.
 */
internal class RewardedVideoManager2 (
    private val torlaNoTrackingManager: TorlaNoTracker,
    application: Application,
    private val ilrdManager: IlrdManager,
    private val adNetworkInterceptorManager: AdNetworkInterceptorManager,
) : AdsKitWrapper.RewardedVideoManagerWrapper {

    /**
     * Logs at error level under the "AdsKit" tag.
     */
    companion object RewardedVideoManagerLog {
        private fun log(pMessage: String) {
            Log.e("AdsKit", "RewardVideo. $pMessage")
        }
    }

    private var listener: AdsKitWrapper.RewardedVideoManagerWrapper.Listener? = null

    /**
     * True while displayed.
     */
    private var rewardedDisplayed = false

    /**
     * The activity currently in the foreground, used to load rewarded ads.
     */
    private var foregroundActivity = WeakReference<Activity>(null)

    /**
     * Keyed by meta placement, so a newer load for the same meta placement replaces the stored ad.
     */
    private val rewardedAdContainers = HashMap<String, RewardedAdContainer>()

    /**
     * Number of load attempts per ad unit id.
     */
    private val loadRetryCounts = HashMap<String, Long>()

    /**
     * An activity is only seen once it resumes after this point. Until then, loads fail with a
     * null foreground activity.
     */
    init {
        application.registerActivityLifecycleCallbacks(ForegroundActivityTracker())
    }

    override fun setListener(listener: AdsKitWrapper.RewardedVideoManagerWrapper.Listener) {
        this.listener = listener
    }

    override fun hasRewardedVideo(placement: String): Boolean {
        return rewardedAdContainers.isNotEmpty() && rewardedAdContainers.values.any { it.placement == placement }
    }

    /**
     * Returns true when a load has been started, not when an ad has loaded. The result arrives
     * later through the MAX listener callbacks.
     */
    override fun loadRewardedVideo(placement: String, metaPlacement: String): Boolean {
        val foregroundActivity = foregroundActivity.get()
        if (foregroundActivity == null) {
            log("The foreground activity is null - cannot load")
            listener?.onRewardedVideoLoadFailure(placement, -5601)
            return false
        }

        // Loading is refused from onAdDisplayed until onAdHidden.
        if (rewardedDisplayed) {
            log("An RV is still displayed - cannot load")
            listener?.onRewardedVideoLoadFailure(placement, -23)
            return false
        }

        val rewardedAd = MaxRewardedAd.getInstance(placement, foregroundActivity)
        // Each load installs a new listener. The callbacks capture this call's placement and
        // metaPlacement.
        rewardedAd.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // Resets the backoff so the next failure starts again at a 2-second delay.
                loadRetryCounts[placement] = 0
                rewardedAdContainers[metaPlacement] = RewardedAdContainer(placement, metaPlacement, rewardedAd)
                listener?.onRewardedVideoLoadSuccess(placement)
                torlaNoTrackingManager.trackLoaded(AdType.REWARDED, placement, ad)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                rewardedDisplayed = true
                torlaNoTrackingManager.trackImpression(AdType.REWARDED, placement, ad)
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                listener?.onRewardedVideoCompleted(setOf(placement))
            }

            override fun onAdHidden(ad: MaxAd) {
                rewardedDisplayed = false
            }

            override fun onAdClicked(ad: MaxAd) {
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                log("onAdFailedToLoad. error: ${error.code} ${error.message}")
                log("onAdFailedToLoad. mediated error: ${error.mediatedNetworkErrorCode} ${error.mediatedNetworkErrorMessage}")
                log("onAdFailedToLoad. waterfall: ${error.waterfall}")
                // Drops any ad stored earlier for this meta placement, so hasRewardedVideo() and
                // showRewardedVideo() no longer see it.
                rewardedAdContainers.remove(metaPlacement)
                listener?.onRewardedVideoLoadFailure(placement, error.code)
                torlaNoTrackingManager.trackFailedToLoad(
                    AdType.REWARDED,
                    adUnitId,
                    error
                )

                // Reload the ad with an exponential backoff
                val adLoadAttemptCount = (loadRetryCounts[adUnitId]?.plus(1L)) ?: 1L
                // On the 15th consecutive failure the counter resets and no retry is scheduled.
                // Only attempts 1 to 14 are retried.
                if (adLoadAttemptCount >= 15) {
                    loadRetryCounts[adUnitId] = 0
                    return
                }
                loadRetryCounts[adUnitId] = adLoadAttemptCount
                // The delay is 2^min(6, n) seconds: attempt 1 waits 2 s, attempt 3 waits 8 s, and
                // attempts 6 to 14 wait 64 s each.
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6L, adLoadAttemptCount).toDouble()).toLong())
                // Posts the retry on the looper of the thread that delivered the failure.
                Handler(Looper.myLooper()!!).postDelayed({ rewardedAd.loadAd() }, delayMillis)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                log("onAdFailedToShowFullScreenContent. $error")
            }
        })

        // The first load goes through the interceptor. RetryLoadCallback calls loadAd() when the
        // interceptor reports onFinish.
        adNetworkInterceptorManager.loadRewardedVideo(rewardedAd, RetryLoadCallback(rewardedAd))

        return true
    }

    override fun showRewardedVideo(
        placement: String,
        metaPlacement: String,
        origin: String?
    ): Boolean {
        // Showing works only for an ad already stored by onAdLoaded for this meta placement.
        if (!rewardedAdContainers.containsKey(metaPlacement)) {
            log("showRewardedVideo. Fail because no rewardedAdContainer")
            return false
        }

        val rewardedAd = rewardedAdContainers.getValue(metaPlacement).rewardedAd
        if (!rewardedAd.isReady()) {
            log("showRewardedVideo. Fail because reward ad not ready")
            return false
        }

        // Removed before showing, so each loaded ad is shown at most once and the next show needs
        // a fresh load.
        rewardedAdContainers.remove(metaPlacement)

        // The revenue listener is attached at show time, so revenue is reported only for ads shown
        // through this method.
        rewardedAd.setRevenueListener { ad -> reportImpression(rewardedAd, ad) }
        // Only a non-null origin is encoded. A null origin is passed to showAd() as null.
        val encodedOrigin = if (origin == null) null else OriginEncoder.encodeOrigin(origin)
        rewardedAd.showAd(placement, encodedOrigin)
        listener?.onRewardedVideoStarted(placement)
        return true
    }

    private inner class ForegroundActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            // The identity check keeps a later-resumed activity from being cleared when an earlier
            // one pauses.
            if (foregroundActivity.get() === activity) {
                foregroundActivity = WeakReference(null)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            foregroundActivity = WeakReference(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }

    /**
     * Builds MAX impression data from the paid ad and dispatches it to the ILRD manager. It then
     * tracks the same data as a paid event under the rewarded ad's unit id.
     */
    private fun reportImpression(rewardedAd: MaxRewardedAd, ad: MaxAd) {
        val ilrdEventImpressionData = ILRDEventImpressionDataMediationMax(
            ILRDEventImpressionData.AdType.REWARDED,
            ad.revenuePrecision,
            ad.revenue,
            ad.adUnitId,
            ad.format.label,
            ad.networkName
        )
        ilrdManager.dispatchImpressionData(ilrdEventImpressionData)
        torlaNoTrackingManager.trackPaid(
            AdType.REWARDED,
            rewardedAd.adUnitId,
            ad,
            ilrdEventImpressionData
        )
    }

    /**
     * Keeps the placement alongside the ad so that hasRewardedVideo() can match by placement while
     * the map is keyed by meta placement.
     */
    private data class RewardedAdContainer(
        val placement: String,
        val metaPlacement: String,
        val rewardedAd: MaxRewardedAd
    )

    /**
     * These wrapper lifecycle hooks do nothing here. The foreground activity is tracked through
     * the registered ForegroundActivityTracker instead.
     */
    override fun onActivityCreated(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
