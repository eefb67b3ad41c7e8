package threading

import android.os.Handler
import android.os.HandlerThread

class ExecutorFactory {
    /**
     * Each call starts a new worker thread and returns an executor that posts to it.
     */
    fun create(): Executor2 {
        val thread = HandlerThread("ledger_worker").apply { start() }
        return HandlerExecutor(Handler(thread.looper))
    }
}
