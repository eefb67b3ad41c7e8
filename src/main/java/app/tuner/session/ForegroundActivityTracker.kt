/*
 * Keeps a weak reference to the activity that resumed most recently and clears it when that same
 * activity pauses. Tracking starts when the object is constructed, so activities resumed earlier
 * are not seen.
 */
package app.tuner.session

import android.app.Activity
import android.app.Application
import android.os.Bundle
import logging.Logger2
import java.lang.ref.WeakReference

class ForegroundActivityTracker(application: Application) {

    private var currentActivityRef: WeakReference<Activity>? = null
    /**
     * Null when nothing is resumed, when the tracked activity has paused, or when it has been
     * garbage-collected; the weak reference keeps a finished activity from being held in memory.
     */
    val currentActivity: Activity?
        get() = currentActivityRef?.get()

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit

            override fun onActivityPaused(activity: Activity) {
                Logger2.logDebug(TAG, "onActivityPaused $activity")
                // The reference is cleared only if the activity that paused is the tracked one, so
                // a pause from another activity leaves the current reference in place.
                if (currentActivityRef?.get() == activity) {
                    currentActivityRef = null
                }
            }

            override fun onActivityResumed(activity: Activity) {
                Logger2.logDebug(TAG, "onActivityResumed $activity")
                // Each resume replaces the reference, so the newest resumed activity wins.
                currentActivityRef = WeakReference(activity)
            }

            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        })
    }

    companion object {
        private const val TAG = "Foreground AP"
    }
}
