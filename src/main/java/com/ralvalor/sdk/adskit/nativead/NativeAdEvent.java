package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A base class for native ad events.*/
public abstract class NativeAdEvent {
    /** Constants describing the different status of native ads. */
    public static final int AD_NETWORK_LOAD = 3001;
    /**
     * These have the same numeric values as the network codes in InterstitialEvent.
     */
    public static final int AD_NETWORK_SHOWN = 3002;
    public static final int AD_NETWORK_ERROR = 3003;

    /** Annotation to be used instead of an enum. */
    @IntDef({AD_NETWORK_LOAD, AD_NETWORK_SHOWN, AD_NETWORK_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NativeAdsStatus { }

    /**
     * Source-retention IntDef: lint checks this value, but the constructor does not.
     */
    @NativeAdsStatus
    private final int status;
    @NonNull
    private final String metaPlacement;

    /** Initialize status and placement for every event. */
    protected NativeAdEvent(@NativeAdsStatus final int status,
                            @NonNull final String metaPlacement) {
        // The constructor is protected, so only subclasses create events. metaPlacement is checked
        // before any field is set.
        Precondition.checkNotNull(metaPlacement);
        this.status = status;
        this.metaPlacement = metaPlacement;
    }


    /** Return the meta placement. */
    @NonNull
    public String getMetaPlacement() {
        return metaPlacement;
    }

    @NativeAdsStatus
    public int getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        return "NativeAdEvent: { "
                +    "status: " + getStatus() + ", "
                +    "metaPlacement: " + getMetaPlacement() + " }";
    }

}
