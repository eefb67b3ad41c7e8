/*
 * Stand-in for the AppLovin MAX SDK (ad mediation; the served one cannot run here, see README,
 * "Stand-ins"). No ad server is reached: every load reports no fill.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.NoFill;

import java.util.HashMap;
import java.util.Map;


/** A banner slot; it stays empty, since every load reports no fill. */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String customData;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setGravity(int gravity) {
        setForegroundGravity(gravity);
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    /** Values handed to the mediation with the next load, such as a header bidder's answer. */
    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd() {
        NoFill.report(adUnitId, listener);
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
