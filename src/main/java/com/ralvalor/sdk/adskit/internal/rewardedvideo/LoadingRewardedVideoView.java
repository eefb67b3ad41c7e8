/*
 * Screen operations the presenter drives: closing the loading screen and showing an error.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

public interface LoadingRewardedVideoView {

    void displayErrorMessage();

    void hideScreen();
}
