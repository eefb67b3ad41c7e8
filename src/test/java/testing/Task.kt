package testing

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The system's part in the app's one task, which Robolectric leaves out: it records a started
 * intent but acts on none of its flags. [start] does as a device does: CLEAR_TASK first closes the
 * task's activities; an activity live in the task that the intent names with CLEAR_TOP and
 * SINGLE_TOP gets the intent in onNewIntent, the screens above it closed, and comes back to the
 * front; else the named activity is created on top, and those it covers stop, or close when they
 * have finished.
 */
class Task(vararg started: ActivityController<out Activity>) {
    private val live = started.toMutableList()

    /** Starts the intent that the app started last. */
    fun startNext(): Activity = start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

    fun start(intent: Intent): Activity {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) live.toList().forEach(::close)
        val reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val target = live.lastOrNull { it.get().javaClass.name == intent.component!!.className }
        if (target != null && intent.flags and reuse == reuse) {
            live.drop(live.indexOf(target) + 1).forEach(::close)
            target.newIntent(intent)
            if (!state(target).isAtLeast(Lifecycle.State.STARTED)) target.restart()
            if (!state(target).isAtLeast(Lifecycle.State.RESUMED)) target.resume()
            return target.get()
        }
        live.toList().forEach { if (it.get().isFinishing) close(it) else stop(it) }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup().also { live += it }.get()
    }

    private fun state(controller: ActivityController<out Activity>) =
        (controller.get() as ComponentActivity).lifecycle.currentState

    private fun stop(controller: ActivityController<out Activity>) {
        if (state(controller).isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
        if (state(controller).isAtLeast(Lifecycle.State.STARTED)) controller.stop()
    }

    private fun close(controller: ActivityController<out Activity>) {
        stop(controller)
        controller.destroy()
        live -= controller
    }
}
