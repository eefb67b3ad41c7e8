/*
 * Event raised by an individual ad network, carrying the network id and placement together with
 * the mediation id and placement it ran under. The error and timeout subclasses build on it and
 * fix the status code themselves, while this class takes the status from its caller.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class RewardedVideoEventLayerAdNetwork extends RewardedVideoEvent {
    @NonNull
    private final String adNetworkId;
    @NonNull
    private final String adNetworkPlacement;
    /**
     * Stores its own copies of the mediation fields, since it extends RewardedVideoEvent directly
     * rather than the mediation event class.
     */
    @NonNull
    private final String adMediationId;
    @NonNull
    private final String adMediationPlacement;

    public RewardedVideoEventLayerAdNetwork(
            @RewardedVideoStatus int status,
            @NonNull String metaPlacement,
            @NonNull String adNetworkId,
            @NonNull String adNetworkPlacement,
            @NonNull String adMediationId,
            @NonNull String adMediationPlacement
    ) {
        // All four strings are checked after the base constructor has already checked the meta
        // placement.
        super(status, metaPlacement);
        Precondition.checkNotNull(adNetworkId);
        Precondition.checkNotNull(adNetworkPlacement);
        Precondition.checkNotNull(adMediationId);
        Precondition.checkNotNull(adMediationPlacement);
        this.adNetworkId = adNetworkId;
        this.adNetworkPlacement = adNetworkPlacement;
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
    public String getAdNetworkId() {
        return adNetworkId;
    }

    @NonNull
    public String getAdNetworkPlacement() {
        return adNetworkPlacement;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the mediation fields before the network fields, even though the constructor takes
        // the network fields first.
        return "RewardedVideoEventLayerAdNetwork: { status: " + getStatus() +
            ", metaPlacement: " + getMetaPlacement() +
            ", ad mediation id: " + getAdMediationId() +
            ", ad mediation placement: " + getAdMediationPlacement() +
            ", ad network id: " + getAdNetworkId() +
            ", ad network placement: " + getAdNetworkPlacement() +
            " }";
    }
}
