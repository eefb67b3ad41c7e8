/*
 * Offers static entry points that match the interstitial listener callbacks for load, display,
 * display failure and close; each takes a nullable listener, the ad info and, on failure, the
 * error.
 */
package ads.levelplay

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener

// Default no-op implementations of the interstitial listener callbacks.
internal object InterstitialAdCallbacks {
    @JvmStatic
    fun onAdLoaded(listener: LevelPlayInterstitialAdListener?, adInfo: LevelPlayAdInfo) {
    }

    @JvmStatic
    fun onAdDisplayed(listener: LevelPlayInterstitialAdListener?, adInfo: LevelPlayAdInfo) {
    }

    @JvmStatic
    fun onAdDisplayFailed(
        listener: LevelPlayInterstitialAdListener?,
        error: LevelPlayAdError,
        adInfo: LevelPlayAdInfo,
    ) {
    }

    @JvmStatic
    fun onAdClosed(listener: LevelPlayInterstitialAdListener?, adInfo: LevelPlayAdInfo) {
    }
}
