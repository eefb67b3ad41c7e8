/*
 * SDK-layer interstitial event that records that a show was skipped and why. The constructor is
 * private and fixes the status to AD_SDK_SHOW_SKIPPED. The only way to create one is
 * forNotEnoughTimeElapsedReason, which always supplies the not_enough_time_elapsed reason.
 */
package com.ralvalor.sdk.adskit.interstitial;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/** Sdk interstitial event when show was skipped.*/
public class InterstitialEventLayerSdkShowSkipped extends InterstitialEventLayerSdk {
    /**
     * The only reason value the factory method can supply.
     */
    private static final String REASON_NOT_ENOUGH_TIME_ELAPSED = "not_enough_time_elapsed";
    private final String reason;

    /** Initialize event with its placement and skip reason. */
    private InterstitialEventLayerSdkShowSkipped(@NonNull final String metaPlacement,
                                                 @NonNull final String reason) {
        super(AD_SDK_SHOW_SKIPPED, metaPlacement);
        Precondition.checkNotNull(reason);
        this.reason = reason;
    }

    /**
     * Takes only the placement; the reason is filled in from the constant above.
     */
    public static InterstitialEventLayerSdkShowSkipped forNotEnoughTimeElapsedReason(@NonNull final String metaPlacement) {
        return new InterstitialEventLayerSdkShowSkipped(metaPlacement, REASON_NOT_ENOUGH_TIME_ELAPSED);
    }

    @NonNull
    public String getReason() {
        return reason;
    }

    @NonNull
    @Override
    public String toString() {
        return "InterstitialEventLayerSdkShowSkipped: { "
                + "status: " + this.getStatus() + ", "
                + "metaPlacement: " + this.getMetaPlacement() + ", "
                + "reason: " + this.getReason() + " }";
    }
}
