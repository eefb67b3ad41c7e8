package com.ralvalor.sdk.adskit.nativead.placer

/**
 * Callers trigger loading with loadAds and release loaded ads with destroyAds.
 */
interface NativeAdsRecyclerViewPlacer {
    /**
     * Destroy loaded native ads
     */
    fun destroyAds()

    /**
     * Trigger native ads loading
     */
    fun loadAds()
}
