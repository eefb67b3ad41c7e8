/*
 * Builds a ThreadMainPost whose Handler is bound to the main Looper, so posted runnables run on
 * the main thread.
 */
package app.mainthread

import android.os.Handler
import android.os.Looper

class MainThreadExecutorFactory {

    fun create(): ThreadMainPost {
        val mainMemoryLooper = Looper.getMainLooper()
        return HandlerMainThreadExecutor(
            mainThread = mainMemoryLooper.thread,
            mainThreadHandler = Handler(mainMemoryLooper)
        )
    }

}
