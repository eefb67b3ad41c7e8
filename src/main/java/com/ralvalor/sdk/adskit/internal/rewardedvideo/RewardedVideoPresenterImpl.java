/*
 * Drives the loading screen. start shows a ready ad, or else starts a timeout and a load. Manager
 * events and the timer then lead to showing the ad, closing the screen or showing an error. The
 * activity calls start on resume and stop on pause, which add and remove the event listener and
 * cancel the timer.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

class RewardedVideoPresenterImpl implements RewardedVideoPresenter {

    private final LoadingRewardedVideoView view;
    private final RewardedVideoManager manager;
    private final PlacementTimer timer;
    private final RewardedVideoListener listener;

    /**
     * Set by start and read by stop and by the listener; both are null before the first start.
     */
    private String metaPlacement;
    private String origin;

    RewardedVideoPresenterImpl(LoadingRewardedVideoView view, RewardedVideoManager manager, PlacementTimer timer) {
        Precondition.checkNotNull(view);
        Precondition.checkNotNull(manager);
        Precondition.checkNotNull(timer);
        this.view = view;
        this.manager = manager;
        this.timer = timer;
        this.listener = createEventListener();
        // The timeout listener is added once here rather than in start, so repeated start and stop
        // cycles do not pile up timeout listeners.
        timer.addListener(createTimeoutListener());
    }

    @NonNull
    private PlacementTimer.TimeoutListener createTimeoutListener() {
        return new PlacementTimer.TimeoutListener() {
            @Override
            public void onTimeout(String metaPlacement) {
                view.hideScreen();
                view.displayErrorMessage();
                reportTimeout(metaPlacement);
            }
        };
    }

    @NonNull
    private RewardedVideoListener createEventListener() {
        return new RewardedVideoListener() {

            @Override
            public void onRewardedVideoEventReceived(RewardedVideoEvent event) {
                switch (event.getStatus()) {
                    // Rewarded video shown
                    case 1000:
                        view.hideScreen();
                        break;
                    // Rewarded video loaded
                    case 2001:
                        // The show uses the origin saved by start. The timer is cancelled after
                        // the show call, and a later 1000 from a successful show closes the
                        // screen.
                        manager.showRewardedVideo(event.getMetaPlacement(), origin);
                        timer.cancel(event.getMetaPlacement());
                        break;
                    // Rewarded video failed to load
                    case 2002:
                        view.hideScreen();
                        view.displayErrorMessage();
                        timer.cancel(event.getMetaPlacement());
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void reportTimeout(String metaPlacement) {
        // 1001 reports the timeout along with the manager's capacity, which is 0 when no resolver
        // is set.
        InternalEventBridge.reportRewardedVideoEvent(
            new RewardedVideoEventLayerSdkTimeout(1001, metaPlacement, manager.getCapacity())
        );
    }

    @Override
    public void start(String metaPlacement, String origin) {
        manager.addListener(listener);
        this.metaPlacement = metaPlacement;
        this.origin = origin;
        if (manager.hasRewardedVideo(metaPlacement)) {
            manager.showRewardedVideo(metaPlacement, origin);
        } else {
            // A refused load sends no event of its own, so unless a callback from an earlier load
            // arrives, the timer is what closes the screen.
            timer.start(metaPlacement);
            manager.loadRewardedVideo(metaPlacement);
        }
    }

    @Override
    public void stop() {
        manager.removeListener(listener);
        timer.cancel(metaPlacement);
    }
}
