package com.ralvalor.sdk.adskit.nativead;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/** Advertisement mediation native ad event. */
public class NativeAdEventMediation extends NativeAdEvent {
    /**
     * The id getter is named getMediationId, not getAdMediationId. There is no toString override,
     * so the printed form leaves out both mediation fields.
     */
    @NonNull
    private final String adMediationId;
    @NonNull
    private final String adMediationPlacement;

    /** Initialize event content: status, placement and ad mediation info. */
    public NativeAdEventMediation(@NativeAdsStatus final int status,
                                  @NonNull final String metaPlacement,
                                  @NonNull final String adMediationId,
                                  @NonNull final String adMediationPlacement) {
        super(status, metaPlacement);
        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);
        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    /** Return ad mediation placement associated to the ad mediation id.*/
    @NonNull
    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }

    /** Return the ad mediation id. */
    @NonNull
    public String getMediationId() {
        return adMediationId;
    }
}
