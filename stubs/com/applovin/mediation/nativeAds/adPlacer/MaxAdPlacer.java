/*
 * Stand-in for the AppLovin MAX SDK (ad mediation; the served one cannot run here, see README,
 * "Stand-ins"). No ad server is reached: every load reports no fill.
 */
package com.applovin.mediation.nativeAds.adPlacer;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

/** Places native ads in a list; none ever loads here, so no position is ever taken. */
public class MaxAdPlacer {
    private final MaxAdPlacerSettings settings;
    private MaxNativeAdViewBinder binder;
    private int adWidth;
    private int adHeight;

    public MaxAdPlacer(MaxAdPlacerSettings settings) {
        this.settings = settings;
    }

    public void setNativeAdViewBinder(MaxNativeAdViewBinder binder) {
        this.binder = binder;
    }

    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    public interface Listener {
        void onAdLoaded(int position);

        void onAdRemoved(int position);

        void onAdClicked(MaxAd ad);

        void onAdRevenuePaid(MaxAd ad);
    }
}
