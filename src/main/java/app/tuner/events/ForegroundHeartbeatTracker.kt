/*
 * Starts and stops a foreground heartbeat source according to whether any activity is currently
 * resumed. On construction it subscribes a listener that forwards every emitted heartbeat to the
 * sender, and it registers lifecycle callbacks with the application. A resume adds the activity to
 * a weakly held list and starts the emitter. A pause removes the activity and stops the emitter
 * only when no tracked activity remains. The other lifecycle callbacks do nothing.
 */
package app.tuner.events

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import java.lang.ref.WeakReference

class ForegroundHeartbeatTracker(
    app: Application,
    heartbeatSender: EventHandler,
    heartbeatEmitter: EventSource,
) {

    private val sender: EventHandler = heartbeatSender

    private val emitter: EventSource = heartbeatEmitter

    /**
     * Weak references keep the tracker from holding activities alive. Cleared entries are pruned
     * before each add or remove, so an empty list means no live tracked activity.
     */
    private val activities: MutableList<WeakReference<Activity>> = mutableListOf()

    init {
        emitter.subscribe(createHeartbeatListener())
        app.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    private fun trackActivity(activity: Activity) {
        pruneActivities()
        // Compares referents, so resuming the same activity twice keeps a single entry.
        val isAlreadyTracked = activities.any { it.get() == activity }
        if (!isAlreadyTracked) {
            activities += WeakReference(activity)
        }
    }

    private fun pruneActivities() {
        activities.removeAll { it.get() == null }
    }

    private fun createLifecycleCallbacks(): ActivityLifecycleCallbacks {
        return object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity): Unit {
            }
            override fun onActivityResumed(activity: Activity): Unit {
                handleResumed(activity)
            }
            override fun onActivityPaused(activity: Activity): Unit {
                handlePaused(activity)
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        }
    }

    private fun createHeartbeatListener(): EventSource.EventSubscriber {
        return object : EventSource.EventSubscriber {
            override fun onEvent(sessionType: SessionType) {
                sender.handleEvent(sessionType)
            }
        }
    }

    private fun handlePaused(activity: Activity) {
        untrackActivity(activity)
        // When one activity pauses before the next resumes, the list briefly empties, so stop is
        // followed by start. The emitter built in SessionHeartbeatManager absorbs this gap with
        // its dying delay.
        if (activities.isEmpty()) {
            emitter.stop()
        }
    }

    private fun handleResumed(activity: Activity) {
        trackActivity(activity)
        // This always holds right after trackActivity, so every resume reaches start, including
        // repeated ones.
        if (activities.isNotEmpty()) {
            emitter.start()
        }
    }

    private fun untrackActivity(activity: Activity) {
        pruneActivities()
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().get() == activity) {
                iterator.remove()
            }
        }
    }
}
