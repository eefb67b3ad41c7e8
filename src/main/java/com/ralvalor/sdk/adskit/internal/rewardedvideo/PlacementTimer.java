package com.ralvalor.sdk.adskit.internal.rewardedvideo;

public interface PlacementTimer {

    /**
     * Listeners are shared across placements. Each timeout notifies every listener once with the
     * placement that expired.
     */
    void addListener(TimeoutListener listener);

    /**
     * Adds a timer on the placement passed as parameter.
     * If the timer elapses before cancel is called, the
     * {@link PlacementTimer.TimeoutListener#onTimeout(String)} method will be called.
     *
     * @param metaPlacement the meta placement that was triggered
     * @throws IllegalStateException if a timer has already been started for the same placement.
     */
    void start(String metaPlacement);

    /**
     * Cancels the timer on the specified placement. Does nothing if there is
     * no running timer for it.
     *
     * @param metaPlacement the meta placement that was triggered
     */
    void cancel(String metaPlacement);

    /**
     * Called on the looper thread of the timer's handler.
     */
    interface TimeoutListener {

        void onTimeout(String metaPlacement);
    }
}
