/*
 * Keeps a weak reference to the most recently started or resumed activity and returns it from
 * getActivity. The reference is updated by lifecycle callbacks registered when the tracker is
 * constructed. Because the reference is weak, a discarded activity can be garbage collected, and
 * getActivity then returns null.
 */
package activityhost

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Tracks the current resumed activity by using the application's activity lifecycle callbacks.
 */
class ResumedActivityTracker(
    application: Application
) : ActivityHolder {
    private var resumedActivityRef: WeakReference<Activity?>? = null

    init {
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    private fun createLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
                // Clears only when the paused activity is the tracked one. A pause of any other
                // activity leaves the reference unchanged.
                if (resumedActivityRef?.get() == activity) {
                    resumedActivityRef = null
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (resumedActivityRef?.get() != activity) {
                    resumedActivityRef = WeakReference(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
                // Set on start as well as on resume, so an activity that has started but is not
                // yet resumed is already returned.
                resumedActivityRef = WeakReference(activity)
            }

            override fun onActivityStopped(activity: Activity) {
            }
        }
    }

    override fun getActivity(): Activity? =
        resumedActivityRef?.get()
}
