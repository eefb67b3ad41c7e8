package app.events

import android.os.Handler
import android.os.HandlerThread

/**
 * Sequencer implementation using Android Handler for async sequential execution.
 */
class HandlerSequencer(sequencerName: String) : Sequencer {
    private val handler: Handler

    init {
        // Runnables run one at a time, in post order, on this dedicated thread.
        val handlerThread = HandlerThread(sequencerName).also { it.start() }
        this.handler = Handler(handlerThread.looper)
    }

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }
}
