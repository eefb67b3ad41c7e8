/*
 * SDK-layer event that holds only a status and a meta placement and differs from the base only in
 * its printed class label.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

public class RewardedVideoEventLayerSdk extends RewardedVideoEvent {
    public RewardedVideoEventLayerSdk(@RewardedVideoStatus int status, @NonNull String metaPlacement) {
        super(status, metaPlacement);
    }

    @NonNull
    @Override
    public String toString() {
        return "RewardedVideoEventLayerSdk: { status: " + getStatus() +
            ", metaPlacement: " + getMetaPlacement() +
            " }";
    }
}
