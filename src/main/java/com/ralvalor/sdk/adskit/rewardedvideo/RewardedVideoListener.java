/*
 * Single callback through which every rewarded-video event is delivered.
 */
package com.ralvalor.sdk.adskit.rewardedvideo;

import androidx.annotation.NonNull;

public interface RewardedVideoListener {
    void onRewardedVideoEventReceived(@NonNull RewardedVideoEvent rewardedVideoEvent);
}
