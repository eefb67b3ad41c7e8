/*
 * Base type for interstitial events. Every event holds an int status and a meta placement string,
 * both set once in the constructor and read through getters. Subclasses add mediation, network,
 * error or skip details, and each one overrides toString to print its own fields after these two.
 * Status codes are grouped by layer: the 1000s for the SDK, the 2000s for mediation and 3001 to
 * 3003 for the ad network.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Interstitial event hierarchy.*/
public abstract class InterstitialEvent {
    /** Constants describing ads interstitial status. */
    public static final int AD_SDK_SHOW_SKIPPED = 1000;
    public static final int AD_SDK_SHOWN = 1001;
    public static final int AD_SDK_DISMISSED = 1002;
    public static final int AD_SDK_LOADED = 1003;
    public static final int AD_SDK_UNLOADED = 1004;

    public static final int AD_MEDIATION_LOAD = 2000;
    public static final int AD_MEDIATION_TRY_TO_DISPLAY = 2001;

    /**
     * The network codes start at 3001, not 3000, and have the same values as the network codes in
     * NativeAdEvent.
     */
    public static final int AD_NETWORK_LOAD = 3001;
    public static final int AD_NETWORK_SHOWN = 3002;
    public static final int AD_NETWORK_ERROR = 3003;

    /** Annotation to be used as an ads interstitial status. */
    @IntDef({AD_SDK_SHOW_SKIPPED,
             AD_SDK_SHOWN,
             AD_SDK_DISMISSED,
             AD_SDK_LOADED,
             AD_SDK_UNLOADED,
             AD_MEDIATION_LOAD,
             AD_MEDIATION_TRY_TO_DISPLAY,
             AD_NETWORK_LOAD,
             AD_NETWORK_SHOWN,
             AD_NETWORK_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface InterstitialStatus { }

    /**
     * The IntDef has SOURCE retention, so only lint checks it; the constructor stores any int it
     * is given.
     */
    @InterstitialStatus private final int status;
    @NonNull private final String metaPlacement;

    /** Initialize both status and placement. */
    public InterstitialEvent(@InterstitialStatus final int status,
                             @NonNull final String metaPlacement) {
        Precondition.checkNotNull(metaPlacement);
        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    /** Return meta placement. */
    @NonNull
    public String getMetaPlacement() {
        return metaPlacement;
    }

    @InterstitialStatus
    public int getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        return "InterstitialEvent: { "
                + "status: " + getStatus() + ", "
                + "metaPlacement: " + getMetaPlacement() + " }";
    }
}
