/*
 * Emits a periodic heartbeat of one session type to subscribed listeners, driven by a three-state
 * machine on a handler's thread. start and stop only post tasks, so all status changes and
 * emissions run on that thread in post order. Stopping is not immediate: an alive emitter turns
 * dying and keeps emitting until the dying delay passes, and a start within that window cancels
 * the pending death. Each transition checks its expected prior status and throws if it differs,
 * and every status change is logged through the observable property.
 */
package app.tuner.events

import android.os.Handler
import log.Logger3
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class HeartbeatEmitterAndroid(
    private val intervalMs: Long,
    private val dyingDelayMs: Long,
    workerHandler: Handler,
    logger: Logger3,
    sessionType: SessionType,
) : EventSource {

    private val handler: Handler = workerHandler
    private val logger: Logger3 = logger
    private val sessionType: SessionType = sessionType

    /**
     * Guarded by synchronizing on the list itself in subscribe, unsubscribe and notifyListeners.
     */
    private val listeners: MutableList<EventSource.EventSubscriber> = mutableListOf()
    /**
     * A single self-reposting instance, so removeCallbacks can cancel the whole emission loop.
     */
    private val emitRunnable: Runnable = createEmitRunnable(sessionType)
    private val resumeTask: Runnable = createResumeTask()
    private val pauseTask: Runnable = createPauseTask()
    private var dyingTask: Runnable = createDyingTask()

    private var status: Status by StatusProperty(Status.DEAD)

    enum class Status {
        DEAD, ALIVE, ALIVE_BUT_DYING
    }

    override fun subscribe(listener: EventSource.EventSubscriber) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners += listener
            }
        }
    }

    override fun unsubscribe(listener: EventSource.EventSubscriber) {
        synchronized(listeners) {
            listeners -= listener
        }
    }

    /**
     * Posting instead of acting directly keeps every status change on the handler thread.
     */
    override fun start() {
        handler.post(resumeTask)
    }

    override fun stop() {
        handler.post(pauseTask)
    }

    private fun startDying() {
        requireStatus(Status.ALIVE)

        status = Status.ALIVE_BUT_DYING
        // Example: with dyingDelayMs 5000 and intervalMs 1000, about five more heartbeats go out
        // after stop before the emitter dies, unless a start arrives first.
        handler.postDelayed(dyingTask, dyingDelayMs)
    }

    private fun revive() {
        requireStatus(Status.DEAD)

        status = Status.ALIVE
        // Emits immediately, so the first heartbeat goes out on revive and later ones follow every
        // intervalMs.
        emitRunnable.run()
    }

    private fun reviveFromDying() {
        requireStatus(Status.ALIVE_BUT_DYING)

        // The emission loop was never halted, so it is not rerun here; running emitRunnable again
        // would start a second loop.
        cancelDying()
        status = Status.ALIVE
    }

    private fun cancelDying() {
        handler.removeCallbacks(dyingTask)
    }

    private fun createEmitRunnable(sessionType: SessionType): Runnable {
        return object : Runnable {
            override fun run() {
                if (status == Status.DEAD) {
                    throw IllegalStateException(
                        "HeartbeatEmitterAndroid#$sessionType | Was about to emit an heartbeat but status is $status"
                    )
                }
                notifyListeners(sessionType)
                // Reposts itself, so the loop continues until the dying task removes it.
                handler.postDelayed(this, intervalMs)
            }
        }
    }

    // Stops emitting once the dying delay has passed without a resume.
    private fun createDyingTask(): Runnable {
        return Runnable {
            requireStatus(Status.ALIVE_BUT_DYING)

            // All tasks run on the same handler, so no emission runs concurrently; this drops the
            // next scheduled one.
            handler.removeCallbacks(emitRunnable)
            status = Status.DEAD
        }
    }

    private fun createResumeTask(): Runnable {
        return Runnable {
            // The ALIVE case makes repeated starts do nothing.
            when (status) {
                Status.ALIVE -> Unit
                Status.ALIVE_BUT_DYING -> reviveFromDying()
                Status.DEAD -> revive()
            }
        }
    }

    private fun createPauseTask(): Runnable {
        return Runnable {
            when (status) {
                // Stopping while dead or already dying does nothing, so the original death
                // deadline is not pushed back.
                Status.DEAD, Status.ALIVE_BUT_DYING -> Unit
                Status.ALIVE -> startDying()
            }
        }
    }

    private fun notifyListeners(sessionType: SessionType) {
        synchronized(listeners) {
            // Listeners run while the lock is held, so subscribe and unsubscribe calls from other
            // threads wait until every listener returns.
            for (listener in listeners) {
                listener.onEvent(sessionType)
            }
        }
    }

    private fun requireStatus(expected: Status) {
        if (status != expected) {
            throw IllegalStateException(
                "HeartbeatEmitterAndroid#$sessionType | Was expecting status $expected but was in status $status"
            )
        }
    }

    private inner class StatusProperty<T>(initialValue: T) :
        ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
            logger.log(
                tag = "sessions-kit",
                message = "HeartbeatEmitterAndroid#$sessionType | status changed from $oldValue to $newValue",
            )
        }
    }
}
