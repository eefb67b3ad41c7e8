package app.torlano

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax

/** Ad mediation events (loaded, failed to load, shown, paid) reported to the tracking backend. */
interface TorlaNoTracker {
    /** The ad was shown. */
    fun trackImpression(adType: AdType, adUnitId: String, maxAd: MaxAd)

    fun trackLoaded(adType: AdType, adUnitId: String, maxAd: MaxAd)

    /** The ad earned revenue. */
    fun trackPaid(adType: AdType, adUnitId: String, maxAd: MaxAd, irldEventImpressionDataMediationMax: ILRDEventImpressionDataMediationMax)

    fun trackFailedToLoad(adType: AdType, adUnitId: String, error: MaxError)

    enum class AdType {
        APP_OPEN,
        BANNER,
        INTERSTITIAL,
        REWARDED,
        NATIVE
    }
}
