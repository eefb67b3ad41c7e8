/*
 * Runs posted work on its own named background thread through an Android Handler bound to that
 * thread's looper; the thread is started in the constructor so its looper exists before the
 * Handler is created.
 */
package app.scheduler

import android.os.Handler
import android.os.HandlerThread

class HandlerScheduler(sequencerName: String) : Dispatcher {

    private val handler: Handler

    init {
        val thread = HandlerThread(sequencerName)
        thread.start()
        handler = Handler(thread.looper)
    }

    override fun isOnDispatchThread(): Boolean {
        return handler.looper.thread == Thread.currentThread()
    }

    override fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    override fun cancel(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }
}
