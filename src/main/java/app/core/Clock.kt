package app.core

/** Provides the system's current time in milliseconds. */
object Clock {
    /**
     * The source of the time returned by [currentTimeMillis].
     */
    private var timeSource: () -> Long = System::currentTimeMillis

    /**
     * Wall-clock time, so consecutive values can go backwards when the system clock changes.
     */
    fun currentTimeMillis(): Long {
        return timeSource()
    }

}
