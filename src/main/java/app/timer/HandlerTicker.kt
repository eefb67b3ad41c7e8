/*
 * Drives periodic callbacks on the main thread. start posts a runnable after startDelayMs, and
 * each run calls the listener and posts itself again every 16 ms until stop clears the running
 * flag.
 */
package app.timer

import app.mainthread.ThreadMainPost

/**
 * Ticker that repeatedly posts itself to the main thread while running.
 */
class HandlerTicker(
    private val startDelayMs: Long = 0L,
    private val mainThreadPoster: ThreadMainPost,
) : Ticker {
    /**
     * A single instance is kept so removeCallbacks and postDelayed always refer to the same
     * runnable.
     */
    private val tickRunnable: Runnable = createTickRunnable()
    private var listener: Ticker.TickListener? = null
    private var isRunning = false

    private fun createTickRunnable() = object : Runnable {
        override fun run() {
            if (isRunning) {
                listener?.onTick()
                // Schedule next tick (approximately 60 FPS)
                mainThreadPoster.postDelayed(this@HandlerTicker.tickRunnable, TICK_INTERVAL_MS)
            } else {
                // stop only clears the flag, so a run already posted lands here and ends the chain
                // without notifying.
                mainThreadPoster.removeCallbacks(this@HandlerTicker.tickRunnable)
            }
        }
    }

    override fun setListener(listener: Ticker.TickListener) {
        this.listener = listener
    }

    override fun start() {
        isRunning = true
        // Removing any pending run first keeps a repeated start from running two chains at once.
        mainThreadPoster.removeCallbacks(tickRunnable)
        mainThreadPoster.postDelayed(tickRunnable, startDelayMs)
    }

    override fun stop() {
        if (isRunning) {
            isRunning = false
        }
    }

    companion object {
        // Approximately 60 FPS
        private const val TICK_INTERVAL_MS = 16L
    }
}
