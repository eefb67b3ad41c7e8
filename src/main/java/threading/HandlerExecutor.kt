/*
 * Adapts an Android Handler to Executor2 by queueing each runnable on the Handler's looper.
 */
package threading

import android.os.Handler

class HandlerExecutor(
    private val handler: Handler,
) : Executor2 {

    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }
}
