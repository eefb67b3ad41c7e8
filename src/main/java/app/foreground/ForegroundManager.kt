/*
 * Tracks whether the app is in the foreground by counting started activities through lifecycle
 * callbacks. It also records the time when that count last fell to zero. register must run first,
 * because the two getters throw until it does. Example: start A (1), start B (2), stop A (1), stop
 * B (0) marks the app as in the background at the current time, and the next start resets the
 * timestamp to 0.
 */
package app.foreground

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.time.TimeManager

class ForegroundManager(private val timeManager: TimeManager) : ForegroundStateProvider {
    private var registered: Boolean = false
    private var inForeground: Boolean = false
    private var activityCount: Int = 0
    /**
     * Stays 0 while in the foreground and until the first drop to zero.
     */
    private var backgroundSince: Long = 0

    private fun createLifecycleCallbacks() = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityStarted(activity: Activity) {
            incrementActivityCount()
        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

        }

        override fun onActivityStopped(activity: Activity) {
            decrementActivityCount()
        }

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

        }
    }

    // The app goes to the background once the last started activity stops.
    private fun decrementActivityCount() {
        activityCount -= 1
        if (activityCount == 0) {
            inForeground = false
            backgroundSince = timeManager.currentTimeMillis()
        }
    }

    private fun incrementActivityCount() {
        // Each start marks the app as in the foreground at once and clears the background
        // timestamp.
        inForeground = true
        activityCount += 1
        backgroundSince = 0
    }

    override fun isInForeground(): Boolean {
        if (!registered) {
            throw IllegalStateException("Please initialize ApplicationForegroundManager first...")
        }
        return inForeground
    }

    override fun getBackgroundSince(): Long {
        if (!registered) {
            throw IllegalStateException("Please initialize ApplicationForegroundManager first...")
        }
        return backgroundSince
    }

    /**
     * Later calls return early, so callbacks are never registered twice; a second registration
     * would double-count starts and stops.
     */
    override fun register(application: Application) {
        if (registered) {
            return
        }
        registered = true
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }
}
