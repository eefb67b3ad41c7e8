/*
 * Measures the milliseconds since start with TimeManager, and passes each tick of the injected
 * Ticker on to its listeners so they can show the elapsed time. start and stop reset the
 * measurement and notify listeners at once. pause freezes the value by stopping the ticker and
 * recording the time of the pause.
 */
package app.timer

import app.time.TimeManager
import kotlin.math.absoluteValue

/**
 * Timer that counts elapsed time using a Ticker.
 */
class ElapsedTimer(
    private val ticker: Ticker,
    private val timeManager: TimeManager,
) : CyriRioTimeManager {
    private val listeners = mutableListOf<CyriRioTimeManager.ChordsTimeListener>()

    private val tickListener = object : Ticker.TickListener {
        override fun onTick() {
            listeners.forEach { it.onTick() }
        }
    }

    /**
     * The forwarding listener is registered at construction, so ticks reach listeners as soon as
     * start runs the ticker.
     */
    init {
        ticker.setListener(tickListener)
    }

    private var startTime = 0L
    private var pausedAt = 0L
    private var isStarted = false

    override fun getElapsedMs(): Long {
        // Zero means the timer has not been started or was stopped.
        if (startTime <= 0L) return 0L
        // Always non-negative; e.g. start 1000 and now 1500 give 500 ms. After pause() it stays
        // at the time of the pause.
        return (if (pausedAt > 0L) pausedAt else timeManager.currentTimeMs()).minus(startTime).absoluteValue
    }

    override fun start() {
        startTime = timeManager.currentTimeMs()
        pausedAt = 0L
        ticker.start()
        isStarted = true
        listeners.forEach { it.onTick() }
    }

    /**
     * This does not notify listeners or clear isStarted; a later start measures again from zero
     * instead of resuming.
     */
    override fun pause() {
        ticker.stop()
        pausedAt = timeManager.currentTimeMs()
    }

    override fun stop() {
        startTime = 0L
        pausedAt = 0L
        ticker.stop()
        isStarted = false
        listeners.forEach { it.onTick() }
    }

    override fun isStarted(): Boolean = isStarted

    override fun addListener(listener: CyriRioTimeManager.ChordsTimeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeListener(listener: CyriRioTimeManager.ChordsTimeListener) {
        listeners.remove(listener)
    }
}
