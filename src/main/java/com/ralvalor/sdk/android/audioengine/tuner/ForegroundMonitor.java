package com.ralvalor.sdk.android.audioengine.tuner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

/**
 * Notifies you immediately if the app is in the foreground and receive a notification
 * if your app has not been in the foreground for a certain amount of time.
 */
class ForegroundMonitor {

    /**
     * Grace period after the last activity stops before onStopTimeout fires. A start within this
     * period cancels the timeout.
     */
    private static final long DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2);

    private final Application application;
    private final ForegroundListener listener;
    private final Handler handler;
    private final Runnable timeoutRunnable;
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Number of activities started and not yet stopped. It is changed only from lifecycle
     * callbacks, which arrive on the main thread.
     */
    private int activityCount;

    interface ForegroundListener {
        void onForeground();
        void onStopTimeout();
    }

    /**
     * Creates the foreground monitor.
     * It receives immediately a foreground notification if the app is in the foreground,
     * otherwise it waits for the app to be in the foreground.
     */
    ForegroundMonitor(
        Context context,
        ForegroundListener listener,
        boolean isForegroundOnStart) {
        if (listener == null) {
            throw new NullPointerException("Listener cannot be null");
        }
        if (context == null) {
            throw new NullPointerException("Context cannot be null");
        }
        // The cast requires the application context to be an Application instance.
        this.application = (Application) context.getApplicationContext();
        this.listener = listener;
        // The handler uses the main looper, so the timeout runs on the same thread that updates
        // activityCount.
        this.handler = new Handler(context.getMainLooper());
        this.timeoutRunnable = createTimeoutRunnable();
        this.lifecycleCallbacks = createLifecycleCallbacks();
        // Counts the activity that is already started. A later start then does not repeat
        // onForeground, and the matching stop brings the count to 0 and schedules the timeout.
        if (isForegroundOnStart) {
            // Assume that the application was in the foreground before we registered
            activityCount = 1;
            this.listener.onForeground();
        }
    }

    private Application.ActivityLifecycleCallbacks createLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                onStarted();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onStopped();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            @Override
            public void onActivityResumed(Activity activity) { }

            @Override
            public void onActivityPaused(Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            @Override
            public void onActivityDestroyed(Activity activity) { }
        };
    }

    private Runnable createTimeoutRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                listener.onStopTimeout();
            }
        };
    }

    private void onStopped() {
        // The count is decremented first. Only the change to 0 schedules the timeout; going from 2
        // to 1 does nothing.
        if (--activityCount == 0) {
            scheduleTimeout();
        }
    }

    private void onStarted() {
        // Any start cancels a pending timeout, so leaving the foreground and returning within two
        // seconds never fires onStopTimeout.
        handler.removeCallbacks(timeoutRunnable);

        // onForeground fires only on the change from 0 to 1, checked before the increment.
        if (activityCount == 0) {
            listener.onForeground();
        }

        activityCount++;
    }

    private void scheduleTimeout() {
        handler.postDelayed(timeoutRunnable, DELAY_MILLIS);
    }

    /**
     * Register application lifecycle callbacks, so you
     * will be notified when an activity starts and stops.
     */
    void register() {
        // Starts made before this call are not counted, which is why the constructor takes
        // isForegroundOnStart.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
