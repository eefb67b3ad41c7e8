/*
 * SDK-layer timeout event that adds a duration to the status and meta placement. Unlike the
 * network timeout, it takes its status from the caller.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

public class RewardedVideoEventLayerSdkTimeout extends RewardedVideoEvent {
    private final int timeoutDuration;

    /**
     * The duration is stored unchecked, and the status is not forced to AD_SDK_TIMEOUT.
     */
    public RewardedVideoEventLayerSdkTimeout(
        @RewardedVideoStatus int status,
        @NonNull String metaPlacement,
        int timeoutDuration) {
        super(status, metaPlacement);
        this.timeoutDuration = timeoutDuration;
    }

    public int getTimeoutDuration() {
        return timeoutDuration;
    }

    @NonNull
    @Override
    public String toString() {
        return "RewardedVideoEventLayerSdkTimeout: { status: " + getStatus() +
            ", metaPlacement: " + getMetaPlacement() +
            " timeoutDuration: " + timeoutDuration +
            " }";
    }
}
