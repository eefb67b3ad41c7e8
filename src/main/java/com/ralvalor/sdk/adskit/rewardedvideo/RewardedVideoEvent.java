/*
 * Defines the shared base for rewarded-video events: every event carries an integer status code
 * and a non-null meta placement string, and subclasses add the identifiers of the layer that
 * raised it. The status constants fall into three bands by thousand: 1000s for the SDK layer,
 * 2000s for mediation and 3000s for ad networks. Listeners receive these objects through
 * RewardedVideoListener.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class RewardedVideoEvent {
    /**
     * SDK-layer codes run from 1000 to 1003.
     */
    public static final int AD_SDK_SHOW = 1000;
    public static final int AD_SDK_TIMEOUT = 1001;
    public static final int AD_SDK_COMPLETED = 1002;

    public static final int AD_SDK_FORCE_RELOAD = 1003;

    /**
     * Mediation-layer codes run from 2000 to 2004.
     */
    public static final int AD_MEDIATION_LOAD = 2000;
    public static final int AD_MEDIATION_LOAD_SUCCESS = 2001;
    public static final int AD_MEDIATION_LOAD_FAIL = 2002;
    public static final int AD_MEDIATION_STARTED = 2003;
    public static final int AD_MEDIATION_TRY_TO_DISPLAY = 2004;

    /**
     * Network-layer codes start at 3001, not 3000, and run to 3005.
     */
    public static final int AD_NETWORK_LOAD = 3001;
    public static final int AD_NETWORK_SHOWN = 3002;
    public static final int AD_NETWORK_COMPLETED = 3003;
    public static final int AD_NETWORK_TIMEOUT = 3004;
    public static final int AD_NETWORK_ERROR = 3005;

    /**
     * With SOURCE retention the annotation is dropped at compile time, so only lint checks callers
     * against this list and nothing is enforced at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            AD_SDK_SHOW, AD_SDK_TIMEOUT, AD_SDK_COMPLETED,
            AD_MEDIATION_LOAD, AD_MEDIATION_LOAD_SUCCESS, AD_MEDIATION_LOAD_FAIL,
        AD_NETWORK_LOAD, AD_NETWORK_LOAD, AD_NETWORK_SHOWN, AD_NETWORK_COMPLETED,
        AD_MEDIATION_STARTED, AD_MEDIATION_TRY_TO_DISPLAY, AD_NETWORK_TIMEOUT, AD_NETWORK_ERROR,
            AD_SDK_FORCE_RELOAD

    })
    public @interface RewardedVideoStatus {}

    private final int status;

    @NonNull
    private final String metaPlacement;

    /**
     * The status is not range-checked here, so any int is stored as given.
     */
    public RewardedVideoEvent(int status, @NonNull String metaPlacement) {
        Precondition.checkNotNull(metaPlacement);
        this.status = status;
        this.metaPlacement = metaPlacement;
    }

    @NonNull
    public String getMetaPlacement() {
        return metaPlacement;
    }

    public int getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        // Goes through the getters, so a subclass overriding them changes this text too.
        return "RewardedVideoEvent: { status: " + getStatus() +
            ", metaPlacement: " + getMetaPlacement() + " }";
    }
}
