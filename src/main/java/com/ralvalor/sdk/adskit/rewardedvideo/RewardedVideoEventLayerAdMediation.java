/*
 * Event raised by the mediation layer, adding the mediation id and mediation placement to the base
 * status and meta placement.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class RewardedVideoEventLayerAdMediation extends RewardedVideoEvent {
    @NonNull
    private final String adMediationId;
    @NonNull
    private final String adMediationPlacement;

    /**
     * Java requires the super call first, so the meta placement is checked before either mediation
     * string.
     */
    public RewardedVideoEventLayerAdMediation(
            @RewardedVideoStatus int status,
            @NonNull String metaPlacement,
            @NonNull String adMediationId,
            @NonNull String adMediationPlacement
    ) {
        super(status, metaPlacement);
        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);
        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    @NonNull
    public String getAdMediationId() {
        return adMediationId;
    }

    @NonNull
    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field, the inherited ones first.
        return "RewardedVideoEventLayerAdMediation: { status: " + getStatus() +
            ", metaPlacement: " + getMetaPlacement() +
            ", ad mediation id: " + getAdMediationId() +
            ", ad mediation placement: " + getAdMediationPlacement() +
            " }";
    }
}
