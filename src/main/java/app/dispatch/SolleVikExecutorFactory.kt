/*
 * Creates Dispatcher objects that run posted Runnables one at a time on a newly started
 * HandlerThread named with the given suffix. Each createDispatcher call starts a separate thread.
 */
package app.dispatch

import android.os.Handler
import android.os.HandlerThread

class SolleVikExecutorFactory : DispatcherFactory {

    override fun createDispatcher(nameSuffix: String): Dispatcher {
        val handlerThread = createHandlerThread(nameSuffix)
        val handler = Handler(handlerThread.looper)

        return HandlerExecutor(handler)
    }

    private fun createHandlerThread(nameSuffix: String): HandlerThread {
        return HandlerThread("dynamic_screen_$nameSuffix").apply {
            // The looper is read only after start, because an unstarted thread has no looper to
            // hand to the Handler.
            start()
        }
    }

    private class HandlerExecutor(private val handler: Handler) : Dispatcher {

        override fun post(runnable: Runnable) {
            handler.post(runnable)
        }
    }
}
