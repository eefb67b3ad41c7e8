package app.timing

/**
 * A countdown that can be paused, resumed and given extra time.
 */
interface TimeProgressManager {
    fun getRemainingTimeMillis(): Long

    val remainingTime: Long
        get() = getRemainingTimeMillis()

    fun getTotalTimeMillis(): Long

    fun addListener(listener: TimerListener)

    fun addTimerListener(listener: TimerListener) = addListener(listener)

    fun removeListener(listener: TimerListener)

    fun addTime(elapsedMillis: Long)

    fun isStarted(): Boolean

    fun pause()

    fun resume()

    fun start()

    fun stop()

    /**
     * Every event has an empty default, so a listener overrides only those it needs.
     */
    interface TimerListener {
        fun onStarted() {}

        fun onTick() {}

        fun onTimeBonus() {}

        fun onTimerStopped() {}
    }
}
