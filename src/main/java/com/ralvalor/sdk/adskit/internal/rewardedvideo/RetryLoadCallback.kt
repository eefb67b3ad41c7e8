/*
 * Load callback that starts loading the given MAX rewarded ad once the interceptor reports that it
 * has finished.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo

import app.ads2.AdNetworkInterceptorManager
import com.applovin.mediation.ads.MaxRewardedAd

class RetryLoadCallback(private val rewardedAd: MaxRewardedAd) : AdNetworkInterceptorManager.AdLoadCallback {
    override fun onFinish() {
        rewardedAd.loadAd()
    }
}
