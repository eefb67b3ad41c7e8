/*
 * Requests an Amazon bid for a MAX banner, interstitial or rewarded ad. Each method sends a
 * DTBAdRequest tagged for the MAX network, with one slot id and one size. It stores the Amazon
 * response or error on the given MAX ad object as a local extra parameter, then calls onLoaded in
 * both outcomes, so the caller reads the result from the ad object.
 */
package com.ralvalor.sdk.adskit.max_mediation_amazon.internal

import app.ads.amazon.AmazonAdsHelper
import androidx.annotation.Keep
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdLoader

@Keep
class AdsNetworkInterceptorImpl : AdLoader {
    override fun loadBanner(
        adView: MaxAdView,
        callback: AdLoader.LoadCallback
    ) {
        val slotId = AmazonAdsHelper.getBannerSlotId()
        // The banner size takes its width and height from MAX's own banner format, so the Amazon
        // request asks for the same dimensions as the MAX banner.
        val bannerAdSize = DTBAdSize(MaxAdFormat.BANNER.size.width, MaxAdFormat.BANNER.size.height, slotId)

        DTBAdRequest(DTBAdNetworkInfo(DTBAdNetwork.MAX)).apply {
            setSizes(bannerAdSize)
        }.loadAd(

            @Suppress("NullableProblems")
            object : DTBAdCallback {
                override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                    // The parameter is set before onLoaded so that anything the callback starts
                    // already finds it on the ad view. The key string is the only link to whatever
                    // reads it.
                    adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    callback.onLoaded()
                }

                override fun onFailure(adError: AdError) {
                    adView.setLocalExtraParameter("amazon_ad_error", adError)
                    // A failed Amazon request still calls onLoaded, just as on success, with the
                    // error stored under its own key. The caller must check the ad view's
                    // parameters to tell the two cases apart.
                    callback.onLoaded()
                }
            }
        )
    }

    override fun loadInterstitial(
        interstitialAd: MaxInterstitialAd,
        callback: AdLoader.LoadCallback
    ) {
        val slotId = AmazonAdsHelper.getInterstitialSlotId()
        // Interstitials request a 320 by 480 video size rather than a display size.
        val interstitialAdSize = DTBAdSize.DTBVideo(320, 480, slotId)

        DTBAdRequest(DTBAdNetworkInfo(DTBAdNetwork.MAX)).apply {
            setSizes(interstitialAdSize)
        }.loadAd(

            @Suppress("NullableProblems")
            object : DTBAdCallback {
                override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    callback.onLoaded()
                }

                override fun onFailure(adError: AdError) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", adError)
                    callback.onLoaded()
                }
            }
        )
    }

    override fun loadRewardedVideo(
        rewardedAd: MaxRewardedAd,
        callback: AdLoader.LoadCallback
    ) {
        val slotId = AmazonAdsHelper.getRewardedSlotId()
        // Rewarded ads use the same 320 by 480 video size as interstitials, but with the rewarded
        // slot id.
        val rewardedSize = DTBAdSize.DTBVideo(320, 480, slotId)

        DTBAdRequest(DTBAdNetworkInfo(DTBAdNetwork.MAX)).apply {
            setSizes(rewardedSize)
        }.loadAd(

            @Suppress("NullableProblems")
            object : DTBAdCallback {
                override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    callback.onLoaded()
                }

                override fun onFailure(adError: AdError) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_error", adError)
                    callback.onLoaded()
                }
            }
        )
    }
}
