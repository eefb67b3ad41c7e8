/*
 * Posts a one-shot block to an Android Handler as soon as the task is built, tagged with the id as
 * token so that cancel can withdraw it before it runs.
 */
package app.scheduling

import android.os.Handler
import androidx.core.os.HandlerCompat

/**
 * Handler based scheduled task
 */
internal class HandlerScheduledTask(
    id: String,
    delayMillis: Long,
    block: () -> Unit,
    private val handler: Handler
) : ScheduledTask(id, delayMillis, block) {

    /**
     * Custom token as message id, used to cancel the posted block
     */
    private val token: String = id

    /**
     * Posting happens in the constructor, so creating the object already queues the block; there
     * is no separate start call.
     */
    init {
        val runnableBlock = RunnableBlock(block)
        if (id != null) {
            HandlerCompat.postDelayed(handler, runnableBlock, id, delayMillis)
        } else {
            handler.postDelayed(
                runnableBlock,
                delayMillis
            )

        }
    }

    override fun cancel() {
        // Drops pending posts carrying this token; once the block has run, nothing is left to
        // remove.
        handler.removeCallbacksAndMessages(token)
    }

    /**
     * Runnable
     */
    private class RunnableBlock constructor(
        private val block: () -> Unit,
    ) : Runnable {
        override fun run() {
            block()
        }
    }

}
