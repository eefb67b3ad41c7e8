/*
 * Contract for rewarded video handling by meta placement: checking, loading and showing ads,
 * reading the placement capacity, and sending RewardedVideoEvents to registered listeners.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

public interface RewardedVideoManager {

    void addListener(@NonNull RewardedVideoListener listener);

    boolean hasRewardedVideo(String metaPlacement);

    void removeListener(@NonNull RewardedVideoListener listener);

    boolean showRewardedVideo(@NonNull String metaPlacement, @NonNull String origin);

    int getCapacity();

    void notifyListeners(RewardedVideoEvent event);

    boolean loadRewardedVideo(@NonNull String metaPlacement);
}
