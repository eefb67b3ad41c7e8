package app.handler

/**
 * Runs work on a background thread of its own.
 */
interface Poster {
    /**
     * Returns false if the runnable could not be queued.
     */
    fun post(runnable: Runnable): Boolean
}
