/*
 * Stand-in for the AppLovin MAX SDK (ad mediation; the served one cannot run here, see README,
 * "Stand-ins"). No ad server is reached: every load reports no fill.
 */
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/** The answer to every load here: no network had an ad, after a waterfall that tried none. */
public final class NoFill implements MaxError, MaxAdWaterfallInfo {
    private NoFill() {
    }

    /** Tells the listener, on the main thread as the SDK does, that the load found no ad. */
    public static void report(final String adUnitId, final MaxAdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadFailed(adUnitId, error()));
    }

    public static MaxError error() {
        return new NoFill();
    }

    @Override
    public int getCode() {
        return NO_FILL;
    }

    @Override
    public String getMessage() {
        return "No Fill";
    }

    @Override
    public int getMediatedNetworkErrorCode() {
        return 0;
    }

    @Override
    public String getMediatedNetworkErrorMessage() {
        return "";
    }

    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return this;
    }

    @Override
    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return Collections.emptyList();
    }

    @Override
    public long getLatencyMillis() {
        return 0;
    }
}
