/*
 * Stand-in for the AppLovin MAX SDK (ad mediation; not served by any registry here, see README,
 * "Stand-ins"). No ad server is reached: every load reports no fill, unless a test's own call to
 * fillForTest() has made later loads fill with an ad that rewards the user when shown.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.NoFill;

import java.util.HashMap;
import java.util.Map;


public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private static boolean filledForTest;

    private final String adUnitId;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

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

    /** Only a test's own call: later loads fill, and a shown ad plays to its end and rewards. */
    public static synchronized void fillForTest() {
        filledForTest = true;
    }

    public void loadAd() {
        if (!filledForTest) {
            NoFill.report(adUnitId, listener);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdLoaded(ad());
        });
    }

    /** Ready once a load has filled, until the ad is shown. */
    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement, String customData) {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdDisplayed(ad());
            listener.onUserRewarded(ad(), new MaxReward() {
                public String getLabel() {
                    return "";
                }

                public int getAmount() {
                    return 1;
                }
            });
            listener.onAdHidden(ad());
        });
    }

    private MaxAd ad() {
        return new MaxAd() {
            public MaxAdFormat getFormat() {
                return MaxAdFormat.REWARDED;
            }

            public String getAdUnitId() {
                return adUnitId;
            }

            public String getNetworkName() {
                return "test";
            }

            public String getPlacement() {
                return null;
            }

            public double getRevenue() {
                return 0;
            }

            public String getRevenuePrecision() {
                return "";
            }

            public MaxAdWaterfallInfo getWaterfall() {
                return NoFill.error().getWaterfall();
            }
        };
    }
}
