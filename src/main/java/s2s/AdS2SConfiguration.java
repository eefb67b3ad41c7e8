/*
 * Turns each lifecycle registration into its own Application.ActivityLifecycleCallbacks that
 * forwards only activity creation and destruction. Both register overloads pass two method
 * references to listen, which wraps them as Steps and registers one callbacks object per call.
 * getInstance keeps one process-wide instance built from the Application of the first call.
 */
package s2s;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import A9.ActivityLifecycleRegistry;
import lifecycle.ActivityCallbacksRegistry;

/**
 * The application's activity lifecycle, as the interstitial and rewarded video managers register
 * for it: each registration becomes one Application.ActivityLifecycleCallbacks.
 */
public final class AdS2SConfiguration implements ActivityLifecycleRegistry, ActivityCallbacksRegistry {
    /**
     * Set once by getInstance and never cleared.
     */
    private static AdS2SConfiguration instance;

    private final Application application;

    private AdS2SConfiguration(Application application) {
        this.application = application;
    }

    /**
     * Synchronized so that two concurrent first calls cannot build two instances; after the first
     * call the Application argument is not read.
     */
    public static synchronized AdS2SConfiguration getInstance(Application application) {
        if (instance == null) {
            instance = new AdS2SConfiguration(application);
        }
        return instance;
    }

    @Override
    public void register(Callback callback) {
        listen(callback::onActivityCreated, callback::onActivityDestroyed);
    }

    @Override
    public void register(ActivityCallbacks callbacks) {
        listen(callbacks::onActivityCreated, callbacks::onActivityDestroyed);
    }

    /**
     * No handle to the callbacks object is kept, so each registration lasts as long as the
     * Application.
     */
    private void listen(final Step created, final Step destroyed) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                created.on(activity);
            }

            // The lifecycle events between creation and destruction are received and ignored.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                destroyed.on(activity);
            }
        });
    }

    /**
     * Gives both callback types' methods one shape, so listen serves both register overloads.
     */
    private interface Step {
        void on(Activity activity);
    }
}
