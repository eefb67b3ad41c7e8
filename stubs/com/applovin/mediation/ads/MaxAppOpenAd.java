/*
 * Stand-in for the AppLovin MAX SDK (ad mediation; the served one cannot run here, see README,
 * "Stand-ins"). No ad server is reached: every load reports no fill.
 */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.NoFill;

public class MaxAppOpenAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        NoFill.report(adUnitId, listener);
    }

    /** Never ready: no load ever fills. */
    public boolean isReady() {
        return false;
    }

    public void showAd(String placement) {
    }

    public void destroy() {
        listener = null;
    }
}
