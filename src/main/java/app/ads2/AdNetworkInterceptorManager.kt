package app.ads2

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd

/** Runs a header-bidding step before each MAX load; the callback then starts the load. */
interface AdNetworkInterceptorManager {
    fun loadBanner(adView: MaxAdView, callback: AdLoadCallback)

    fun loadInterstitial(interstitialAd: MaxInterstitialAd, callback: AdLoadCallback)

    fun loadRewardedVideo(rewardedAd: MaxRewardedAd, callback: AdLoadCallback)

    interface AdLoadCallback {
        fun onFinish()
    }
}
