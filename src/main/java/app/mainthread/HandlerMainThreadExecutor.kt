/*
 * Runs Runnables on whatever Looper the given Handler is bound to, by passing post, delayed post
 * and removal straight to that Handler.
 */
package app.mainthread

import android.os.Handler

class HandlerMainThreadExecutor(
    private val mainThread: Thread,
    private val mainThreadHandler: Handler
) : ThreadMainPost {

    override fun remove(runnable: Runnable) {
        mainThreadHandler.removeCallbacks(runnable)
    }

    override fun postDelayed(runnable: Runnable, delayMillis: Long) {
        mainThreadHandler.postDelayed(runnable, delayMillis)
    }

    override fun post(runnable: Runnable) {
        mainThreadHandler.post(runnable)
    }

}
