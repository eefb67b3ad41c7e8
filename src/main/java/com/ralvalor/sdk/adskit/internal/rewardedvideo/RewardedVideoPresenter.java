package com.ralvalor.sdk.adskit.internal.rewardedvideo;

public interface RewardedVideoPresenter {

    /**
     * Called on each resume of the loading screen. stop() runs on each pause in between.
     */
    void start(String metaPlacement, String origin);

    void stop();
}
