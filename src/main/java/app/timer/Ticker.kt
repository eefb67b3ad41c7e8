package app.timer

/**
 * Calls its listener at a fixed interval between start() and stop().
 */
interface Ticker {
    fun setListener(listener: TickListener)

    fun start()

    fun stop()

    interface TickListener {
        fun onTick()
    }
}
