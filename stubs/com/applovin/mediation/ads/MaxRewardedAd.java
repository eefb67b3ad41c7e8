/*
 * Stand-in for the AppLovin MAX SDK (ad mediation; not served by any registry here, see README,
 * "Stand-ins"). No ad server is reached: every load reports no fill.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.NoFill;

import java.util.HashMap;
import java.util.Map;


public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** One rewarded ad per ad unit, as the SDK keeps it. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /** Values handed to the mediation with the next load, such as a header bidder's answer. */
    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd() {
        NoFill.report(adUnitId, listener);
    }

    /** Never ready: no load ever fills. */
    public boolean isReady() {
        return false;
    }

    public void showAd(String placement, String customData) {
    }
}
