/*
 * Assembles a TorlaNoTracker with a network manager from its factory, the platform adapter from
 * AdsKitParameters, and a Handler-based ThreadManager.
 */
package raldador

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.ralvalor.sdk.adskit.AdsKitParameters
import network.http.TorlaNoNetworkManagerFactory

class TorlaNoTrackerFactory(
    private val adsConfig: AdsKitParameters,
) {
    fun create(): TorlaNoTrackingSender = TorlaNoTracker(
        torlaNoTrackingNetworkManager = TorlaNoNetworkManagerFactory().create(),
        baseConfig = adsConfig.platformAdapter,
        threadManager = createThreadManager(),
    )

    /**
     * The flush timer runs on the main looper, and HTTP sends run on a background HandlerThread,
     * off the main thread.
     */
    private fun createThreadManager(): TorlaNoTracker.ThreadManager = HandlerThreadManager(
        mainHandler = Handler(Looper.getMainLooper()),
        backgroundHandler = Handler(createHandlerThread().looper),
    )

    /**
     * Each create() call starts a new background HandlerThread.
     */
    private fun createHandlerThread() = HandlerThread(THREAD_NAME).apply { start() }

    private class HandlerThreadManager(
        private val mainHandler: Handler,
        private val backgroundHandler: Handler,
    ) : TorlaNoTracker.ThreadManager {
        override fun post(runnable: Runnable) {
            backgroundHandler.post(runnable)
        }

        /**
         * Removes only from the main handler, the one postDelayed uses, so it cancels the pending
         * flush but never a queued send.
         */
        override fun cancel(runnable: Runnable) {
            mainHandler.removeCallbacks(runnable)
        }

        override fun postDelayed(runnable: Runnable, delayMillis: Long) {
            mainHandler.postDelayed(runnable, delayMillis)
        }
    }

    private companion object {
        private const val THREAD_NAME = "ads_performance_tracking_sender"
    }
}
