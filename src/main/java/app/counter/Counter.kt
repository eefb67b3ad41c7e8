package app.counter

/**
 * A count that goes up by one on each call and survives restarts.
 */
interface Counter {
    fun nextCount(): Long
}
