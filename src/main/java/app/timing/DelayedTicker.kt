/*
 * Sends repeating ticks on a Handler: the first tick comes startDelayMillis after start, then one
 * every 1000 ms, until stop. With a 500 ms delay, ticks come at 500, 1500 and 2500 ms.
 */
package app.timing

import android.os.Handler
import app.timer.Ticker

internal class DelayedTicker(
    private val startDelayMillis: Long,
    private val mainHandler: Handler,
) : Ticker {

    private val tickRunnable: Runnable = createTickRunnable()

    private var listener: Ticker.TickListener? = null

    private var running = false

    override fun setListener(listener: Ticker.TickListener) {
        this.listener = listener
    }

    override fun start() {
        running = true
        // Clears any pending tick so that calling start twice does not run two tick chains.
        mainHandler.removeCallbacks(tickRunnable)
        mainHandler.postDelayed(tickRunnable, startDelayMillis)
    }

    override fun stop() {
        // Only clears the flag; the pending runnable runs once more, sees it and does not post
        // again.
        running = false
    }

    // Utils.

    private fun createTickRunnable() = Runnable {

        // Do nothing if not running.
        if (!running) {
            mainHandler.removeCallbacks(tickRunnable)
            return@Runnable
        }

        // Send tick event.
        listener?.onTick()

        // Programme next tick.
        mainHandler.postDelayed(tickRunnable, 1000)
    }
}
