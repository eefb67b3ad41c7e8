/*
 * Network event for a timeout: the status is always AD_NETWORK_TIMEOUT, and the duration that
 * elapsed is kept as a plain int.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

public class RewardedVideoEventLayerAdNetworkTimeout extends RewardedVideoEventLayerAdNetwork {
    /**
     * No unit is declared, and there is no range check, so zero or negative values are stored as
     * given.
     */
    private final int timeoutDuration;

    public RewardedVideoEventLayerAdNetworkTimeout(
            @NonNull String metaPlacement,
            @NonNull String adNetworkId,
            @NonNull String adNetworkPlacement,
            @NonNull String adMediationId,
            @NonNull String adMediationPlacement,
            int timeoutDuration) {
        // Callers cannot pass a status; it is fixed to 3004.
        super(
            RewardedVideoEvent.AD_NETWORK_TIMEOUT,
            metaPlacement,
            adNetworkId,
            adNetworkPlacement,
            adMediationId,
            adMediationPlacement
        );
        this.timeoutDuration = timeoutDuration;
    }

    public int getTimeoutDuration() {
        return timeoutDuration;
    }

    @NonNull
    @Override
    public String toString() {
        // Adds the timeout duration after the network and mediation fields.
        return "RewardedVideoEventLayerAdNetworkTimeout: { status: " + getStatus() +
            ", metaPlacement: " + getMetaPlacement() +
            ", ad mediation id: " + getAdMediationId() +
            ", ad mediation placement: " + getAdMediationPlacement() +
            ", ad network id: " + getAdNetworkId() +
            ", ad network placement: " + getAdNetworkPlacement() +
            ", timeout duration: " + getTimeoutDuration() +
            " }";
    }
}
