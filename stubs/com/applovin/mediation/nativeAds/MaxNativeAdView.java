/*
 * Stand-in for the AppLovin MAX SDK (ad mediation; the served one cannot run here, see README,
 * "Stand-ins"). No ad server is reached: every load reports no fill.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** A native ad's view, inflated from the binder's layout; it stays empty, as no ad ever loads. */
public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        if (binder.getLayoutResourceId() != 0) {
            LayoutInflater.from(context).inflate(binder.getLayoutResourceId(), this, true);
        }
    }

    public void recycle() {
        removeAllViews();
    }
}
