/*
 * Network event for a failure: the status is always AD_NETWORK_ERROR, and two extra strings give
 * the kind of error and its reason.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class RewardedVideoEventLayerAdNetworkError extends RewardedVideoEventLayerAdNetwork {
    @NonNull
    private final String errorKind;
    @NonNull
    private final String errorReason;

    public RewardedVideoEventLayerAdNetworkError(
            @NonNull String metaPlacement,
            @NonNull String adNetworkId,
            @NonNull String adNetworkPlacement,
            @NonNull String adMediationId,
            @NonNull String adMediationPlacement,
            @NonNull String errorKind,
            @NonNull String errorReason
    ) {
        // Callers cannot pass a status; it is fixed to 3005.
        super(
            RewardedVideoEvent.AD_NETWORK_ERROR,
            metaPlacement,
            adNetworkId,
            adNetworkPlacement,
            adMediationId,
            adMediationPlacement
        );
        // The error strings are checked only after every inherited field has passed its own check.
        Precondition.checkNotNull(errorKind);
        Precondition.checkNotNull(errorReason);
        this.errorKind = errorKind;
        this.errorReason = errorReason;
    }

    @NonNull
    public String getErrorKind() {
        return errorKind;
    }

    @NonNull
    public String getErrorReason() {
        return errorReason;
    }

    @NonNull
    @Override
    public String toString() {
        // Extends the parent's field order with the error kind and reason at the end.
        return "RewardedVideoEventLayerAdNetworkError: { status: " + getStatus() +
            ", metaPlacement: " + getMetaPlacement() +
            ", ad mediation id: " + getAdMediationId() +
            ", ad mediation placement: " + getAdMediationPlacement() +
            ", ad network id: " + getAdNetworkId() +
            ", ad network placement: " + getAdNetworkPlacement() +
            ", error kind: " + getErrorKind() +
            ", error reason: " + getErrorReason() +
            ", }";
    }
}
