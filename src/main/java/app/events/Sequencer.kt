package app.events

/**
 * Runs posted work one piece at a time, in order, off the caller's thread.
 */
interface Sequencer {
    fun post(runnable: Runnable)
}
