/*
 * Hands out Handler-backed tasks on the injected handler; each schedule call queues its block at
 * once, since the task posts itself when constructed.
 */
package app.scheduling

import android.os.Handler

/**
 * Handler based scheduler
 */
internal class HandlerTaskScheduler constructor(
    private val mainHandler: Handler
) : TaskScheduler {

    override fun schedule(
        id: String,
        delayMillis: Long,
        block: () -> Unit
    ): ScheduledTask {
        return HandlerScheduledTask(id, delayMillis, block, mainHandler)
    }

}
