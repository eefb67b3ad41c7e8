/*
 * Hands out Posters that each run work on their own HandlerThread. The thread is started and its
 * Handler built lazily on the first post, so creating a Poster starts no thread.
 */
package app.handler

import android.os.Handler
import android.os.HandlerThread

/**
 * Provides background threads to offload work from the main thread.
 */
class BackgroundPosterFactory : PosterFactory {
    override fun createPoster(name: String): Poster {
        return BackgroundPoster(name)
    }

    private class BackgroundPoster(name: String) : Poster {
        /**
         * Lazy, so the thread starts on first use and is named after the Poster.
         */
        private val handlerThread: HandlerThread by lazy {
            startHandlerThread(name)
        }
        private val handler: Handler by lazy {
            createHandler(handlerThread)
        }

        private fun startHandlerThread(name: String): HandlerThread {
            val thread = HandlerThread(name)
            thread.start()
            return thread
        }

        private fun createHandler(handlerThread: HandlerThread): Handler {
            return Handler(handlerThread.looper)
        }

        /**
         * Returns Handler.post's result, which is false when the thread's looper is exiting.
         */
        override fun post(runnable: Runnable): Boolean {
            return handler.post(runnable)
        }
    }
}
