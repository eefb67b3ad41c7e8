/*
 * Runs submitted work on one dedicated background thread, started as soon as the runner is
 * created.
 */
package account.worker

import android.os.Handler
import android.os.HandlerThread

internal class BackgroundTaskRunner : TaskRunner {
    private val thread: HandlerThread = HandlerThread("account-worker").apply { start() }
    private val handler: Handler = Handler(thread.looper)

    override fun execute(block: () -> Unit) {
        // Blocks run one at a time on that thread, in the order they were posted.
        handler.post {
            block()
        }
    }
}
