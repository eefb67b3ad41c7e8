/*
 * Pauses the controller's playback two seconds after the app's last started activity stops, and
 * resumes it when an activity starts again. It resumes only if this class was the one that paused
 * it. Activity start and stop callbacks, registered on the Application, raise and lower a running
 * count. When the count reaches zero, a delayed pause is posted on the main looper, and any start
 * cancels that pause.
 */
package app.music

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import java.util.concurrent.TimeUnit

class LifecyclePauser(context: Context,
                      private var audioEngine: TunerController) {

    /**
     * Bound to the main looper, so the pause runs on the main thread, where setPlaying changes
     * LiveData values.
     */
    private val handler = Handler(context.mainLooper)
    private val pauseRunnable = createPauseRunnable()
    /**
     * Starts at 1, and each stop that brings it to 0 schedules a pause.
     */
    private var activityCount = 1
    /**
     * Set only when this class paused playback, so playback that was stopped some other way is not
     * restarted.
     */
    private var pausedByLifecycle = false

    init {
        val app = context.applicationContext as Application
        app.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    private fun resumeIfPaused() {
        if (pausedByLifecycle) {
            audioEngine.setPlaying(true)
            pausedByLifecycle = false
        }
    }

    private fun pauseIfPlaying() {
        if (audioEngine.liveTempo.value!!) {
            audioEngine.setPlaying(false)
            pausedByLifecycle = true
        }
    }

    private fun createLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) = incrementActivityCount()
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) = decrementActivityCount()
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }
    }

    private fun createPauseRunnable(): Runnable {
        return Runnable {
            pauseIfPlaying()
        }
    }

    private fun decrementActivityCount() {
        activityCount -= 1
        if (activityCount == 0) {
            schedulePause()
        }
    }

    private fun incrementActivityCount() {
        // Removing the pending pause first means that a stop followed by a start within two
        // seconds (count 1, 0, 1) never pauses.
        handler.removeCallbacks(pauseRunnable)
        if (activityCount == 0) {
            resumeIfPaused()
        }
        activityCount += 1
    }

    private fun schedulePause() {
        handler.postDelayed(pauseRunnable, delayMillis)
    }

    companion object {

        private val delayMillis = TimeUnit.SECONDS.toMillis(2)
    }
}
