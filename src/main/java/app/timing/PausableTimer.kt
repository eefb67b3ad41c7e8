package app.timing

import app.timer.Ticker
import time.TimeManager
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max

class PausableTimer(

    // Private
    private val ticker: Ticker,
    private val timeManager: TimeManager,
) : TimeProgressManager {

    // State
    // In milliseconds.
    private var startTimeMillis = 0L
    /**
     * Zero means no pause is pending, and a start time of zero means not started.
     */
    private var pauseTimeMillis = 0L
    private var accumulatedMillis = 0L
    private var started = false

    // Listener
    private val listeners = mutableListOf<TimeProgressManager.TimerListener>()

    // Tick
    private val tickListener = createTickListener()

    init {

        // Start listening to ticks.
        ticker.setListener(tickListener)
    }

    override fun getRemainingTimeMillis(): Long {

        // Return time out value if timer not started.
        if (!started) {
            // Before start() the full 20 s budget is reported as remaining.
            return TIMEOUT_MILLIS
        }

        // If started without a start time, then return 0.
        if (startTimeMillis <= 0L) {
            // Started with a start time of zero or less, the time counts as used up.
            return 0L
        }

        // Check the elapsed time since start.
        val currentTimeMillis = if (pauseTimeMillis > 0L) pauseTimeMillis else timeManager.getCurrentTimeMillis()
        // abs() makes a clock set backwards count as elapsed time as well.
        val elapsedTimeMillis = abs(currentTimeMillis - startTimeMillis)

        // Added time extends the budget and the result stops at zero: 20000 + 5000 added - 12000
        // elapsed = 13000 ms left.
        return max(0L, TIMEOUT_MILLIS + accumulatedMillis - elapsedTimeMillis)
    }

    override fun getTotalTimeMillis(): Long {
        // Stays 20 s whatever addTime() has added.
        return TIMEOUT_MILLIS
    }

    override fun addListener(listener: TimeProgressManager.TimerListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: TimeProgressManager.TimerListener) {
        listeners.remove(listener)
    }

    /**
     * Listeners get onTick() before onTimeBonus(), once per listener.
     */
    override fun addTime(elapsedMillis: Long) {
        accumulatedMillis += elapsedMillis
        listeners.forEach { listener ->
            listener.onTick()
            listener.onTimeBonus()
        }
    }

    override fun isStarted(): Boolean {
        return started
    }


    override fun pause() {

        // Stop the internal ticker.
        ticker.stop()

        // Registers the time.
        pauseTimeMillis = timeManager.getCurrentTimeMillis()
    }

    override fun resume() {

        // Starts the internal ticker again.
        ticker.start()

        // If we have a pause registered, change the start time to take it into account.
        if (pauseTimeMillis > 0L) {
            // A pause recorded before any start() throws here on resume; pause() itself does not
            // check.
            when {
                startTimeMillis <= 0L -> throw IllegalStateException(
                    "Should never resume with previous pause() but without previous start()"
                )

                else -> {
                    // Moves the start forward by the pause length: started 1000, paused 4000,
                    // resumed 10000 gives 7000, so 3000 ms elapsed both before and after.
                    startTimeMillis = timeManager.getCurrentTimeMillis() - (pauseTimeMillis - startTimeMillis)
                    pauseTimeMillis = 0L
                }
            }
        }
    }

    override fun start() {

        // Keep current time in milliseconds as the reference.
        startTimeMillis = timeManager.getCurrentTimeMillis()
        pauseTimeMillis = 0L
        accumulatedMillis = 0L

        // Start internal.
        ticker.start()

        // Reset state.
        started = true

        // Send events.
        listeners.forEach { listener ->
            listener.onStarted()
        }
    }

    override fun stop() {

        // Reset time references.
        startTimeMillis = 0L
        pauseTimeMillis = 0L
        accumulatedMillis = 0L

        // Stop internal.
        ticker.stop()

        // Reset state.
        started = false

        // Send events.
        listeners.forEach { listener ->
            listener.onTimerStopped()
        }
    }

    // Internal.

    private fun createTickListener() = object : Ticker.TickListener {

        override fun onTick() {
            listeners.forEach { listener -> listener.onTick() }
        }
    }

    // Statics

    companion object {
        /**
         * The whole countdown budget, 20 s.
         */
        private val TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(20)
    }
}
