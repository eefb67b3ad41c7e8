/*
 * Implements ProgressControl on top of a TimeProgressManager. Each public call sets an action and
 * then a state, and listeners are notified only for values that actually change. A timer tick that
 * finds no remaining time calls end(). pause() saves the prior state so that resume() can restore
 * it.
 */
package app.progress

import app.progress.ProgressControl.ProgressAction
import app.progress.ProgressControl.ProgressListener
import app.progress.ProgressControl.ProgressState
import app.timing.TimeProgressManager

class TimeProgressControl constructor(
    private val timeProgressManager: TimeProgressManager
) : ProgressControl {

    private var state = ProgressState.IDLE
    private var action = ProgressAction.IDLE

    private val listeners = mutableListOf<ProgressListener>()

    private var pausedState: ProgressState? = null

    init {
        timeProgressManager.addListener(createTickListener())
    }

    private fun createTickListener() = object : TimeProgressManager.TimerListener {
        override fun onStarted() {
        }

        override fun onTick() {
            // Ends the session once no time is left.
            if (timeProgressManager.remainingTime == 0L) {
                // Further ticks at zero call end() again, but the unchanged action and state send
                // no further notifications.
                end()
            }
        }
    }

    private fun resetState() {
        action = ProgressAction.IDLE
        state = ProgressState.IDLE
    }

    private fun setActionAndNotify(newAction: ProgressAction) {
        // Listeners always hear the action before the state. Calling start() twice notifies
        // nothing the second time.
        if (action  != newAction) {
            action = newAction
            listeners.forEach { it.onActionChanged(newAction) }
        }
    }

    private fun setStateAndNotify(newState: ProgressState) {
        // restart() while LIVE fires only onActionChanged, because the state stays LIVE.
        if (state  != newState) {
            state = newState
            listeners.forEach { it.onStateChanged() }
        }
    }

    override fun end() {
        setActionAndNotify(ProgressAction.ENDING)
        setStateAndNotify(ProgressState.ENDED)
    }

    override fun getState(): ProgressControl.ProgressState {
        return state
    }

    override fun removeListener(listener: ProgressListener) {
        listeners.remove(listener)
    }

    override fun quit() {
        setActionAndNotify(ProgressAction.QUITTING)
        setStateAndNotify(ProgressState.QUIT)
        // The reset sends no notification, so listeners last hear QUIT while getState() already
        // returns IDLE.
        resetState()
    }

    override fun addListener(listener: ProgressListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun pause() {
        // Captured before switching to PAUSED. A second pause() in a row keeps the state saved by
        // the first, so the next resume() goes back to it.
        if (state != ProgressState.PAUSED) {
            pausedState = state
        }
        setActionAndNotify(ProgressAction.PAUSING)
        setStateAndNotify(ProgressState.PAUSED)
    }

    override fun resume() {
        setActionAndNotify(ProgressAction.RESUMING)
        // Throws NullPointerException if pause() has never run, since pausedState starts as null.
        setStateAndNotify(pausedState!!)
    }

    override fun restart() {
        setActionAndNotify(ProgressAction.RESTARTING)
        setStateAndNotify(ProgressState.LIVE)
    }

    override fun start() {
        setActionAndNotify(ProgressAction.STARTING)
        setStateAndNotify(ProgressState.LIVE)
    }
}
