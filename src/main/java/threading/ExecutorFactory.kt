package threading

import android.os.Handler
import android.os.Looper

class ExecutorFactory {
    /**
     * Each call returns a new executor that posts to the main thread.
     */
    fun create(): Executor2 = HandlerExecutor(Handler(Looper.getMainLooper()))
}
