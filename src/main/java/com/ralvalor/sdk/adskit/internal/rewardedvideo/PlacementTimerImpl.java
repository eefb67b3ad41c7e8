/*
 * Keeps per-placement timeouts on a Handler. start schedules a task after the configured delay,
 * cancel removes it, and a task that runs passes its placement to every registered
 * TimeoutListener. The map of pending tasks blocks a second start for the same placement and lets
 * cancel find the exact Runnable to remove.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.os.Handler;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PlacementTimerImpl implements PlacementTimer {

    private final int delayMillis;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so that
     * thread must have one, and timeouts run on it.
     */
    private final Handler handler = new Handler();
    private final Map<String, Runnable> timeoutTasks = new HashMap<>();
    private final List<PlacementTimer.TimeoutListener> listeners = new ArrayList<>();

    /**
     * @param timeoutSeconds the maximum time the timer will wait after the {@link PlacementTimer#start(String)}
     */
    PlacementTimerImpl(int timeoutSeconds) {
        // For example, 30 seconds becomes 30000 ms; with 0 the task runs on the looper's next
        // pass.
        this.delayMillis = timeoutSeconds * 1000;
    }

    private void notifyTimeout(String metaPlacement) {
        for (TimeoutListener listener : listeners) {
            listener.onTimeout(metaPlacement);
        }
    }

    @Override
    public void addListener(TimeoutListener listener) {
        Precondition.checkNotNull(listener);
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void start(String metaPlacement) {
        if (timeoutTasks.containsKey(metaPlacement)) {
            throw new IllegalStateException("A timer has already been started for this placement: " + metaPlacement);
        }
        Runnable timeoutTask = new TimeoutTask(metaPlacement);
        handler.postDelayed(timeoutTask, delayMillis);
        timeoutTasks.put(metaPlacement, timeoutTask);
    }

    @Override
    public void cancel(String metaPlacement) {
        Runnable timeoutTask = timeoutTasks.get(metaPlacement);
        if (timeoutTask == null) return;
        handler.removeCallbacks(timeoutTask);
        timeoutTasks.remove(metaPlacement);
    }

    private class TimeoutTask implements Runnable {

        private final String placement;

        private TimeoutTask(String placement) {
            Precondition.checkNotNull(placement);
            this.placement = placement;
        }

        @Override
        public void run() {
            // The map entry is not removed here, so cancel must run before start can be called
            // again for the same placement.
            notifyTimeout(placement);
        }
    }
}
