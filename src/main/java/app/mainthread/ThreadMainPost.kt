package app.mainthread

/**
 * Runs work on the main thread, now or after a delay. The callers name removal three ways
 * (remove, removeCallbacks, cancel); all three drop the pending posts of the same Runnable.
 */
interface ThreadMainPost {
    fun post(runnable: Runnable)

    fun postDelayed(runnable: Runnable, delayMillis: Long)

    fun remove(runnable: Runnable)

    fun removeCallbacks(runnable: Runnable) = remove(runnable)

    fun cancel(runnable: Runnable) = remove(runnable)
}
