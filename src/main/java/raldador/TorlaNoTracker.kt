/*
 * Batches JSON tracking events and posts each batch as one JSON array to a tracking endpoint.
 * track queues an event and restarts a 1500 ms flush timer. So events that arrive less than 1.5 s
 * apart go out together in one request once the stream pauses. flush turns the queue into a
 * payload and empties it, and the HTTP send runs as a separate task. The ThreadManager decides
 * which threads the timer and the send use.
 */
package raldador

import ads_config.AdsSdkConstants
import android.util.Log
import app.config2.AppConfig
import network.http.TorlaNoNetworkManager
import network.http.HttpRequestException
import org.json.JSONArray
import org.json.JSONObject

class TorlaNoTracker(
    private val torlaNoTrackingNetworkManager: TorlaNoNetworkManager,
    private val baseConfig: AppConfig,
    private val threadManager: ThreadManager,
) : TorlaNoTrackingSender {
    /**
     * Abstracts scheduling: post runs the send, and postDelayed and cancel manage the single flush
     * timer.
     */
    interface ThreadManager {
        fun post(runnable: Runnable)
        fun cancel(runnable: Runnable)
        fun postDelayed(runnable: Runnable, delayMillis: Long)
    }

    /**
     * A single Runnable instance, so cancel can find and remove the pending flush before a new one
     * is scheduled.
     */
    private val flushRunnable: Runnable = createFlushTask()
    private val pendingEvents = mutableListOf<JSONObject>()

    private fun createFlushTask() = Runnable { flush() }

    /**
     * Copies the queue into a JSON array before clearing it, so events added after this point go
     * to the next batch.
     */
    private fun flush() {
        val nbEvents = pendingEvents.size
        val payload = pendingEvents.listToJsonArray()
        pendingEvents.clear()

        // The torlano.url setting points the tracking at another server, such as one on this machine.
        val urlPrefix = System.getProperty("torlano.url") ?: if (AdsSdkConstants.isDev)
            "https://dev.tracking.example/"
        else
            "https://tracking.example/"

        // Gives prefix + "mediation/max/app/" + appId + "/device-type/android/events"; for appId
        // "42" the path ends in "app/42/device-type/android/events".
        val finalUrl = StringBuilder(urlPrefix).append("mediation/max/app/").append(baseConfig.appId)
            .append("/").append("device-type/android/").append("events")

        threadManager.post(createSendTask(finalUrl, payload, nbEvents))
    }

    /**
     * Only HttpRequestException is caught. On that error the batch is not retried; the log message
     * reports how many events it held.
     */
    private fun createSendTask(finalUrl: StringBuilder, payload: JSONArray, nbEvents: Int) = Runnable {
        @Suppress("TooGenericExceptionCaught")
        try {
            torlaNoTrackingNetworkManager.post(
                url = finalUrl.toString(),
                headers = mapOf("X-App-Token" to baseConfig.appToken),
                body = payload
            )
        } catch (exception: HttpRequestException) {
            logError("TorlaNoTracking failed. $nbEvents \"event(s)\" dropped", exception)
        }
    }

    private fun List<JSONObject>.listToJsonArray(): JSONArray = JSONArray().apply {
        this@listToJsonArray.forEach { put(it) }
    }

    private fun logDebug(message: String) = Log.d(TAG, message)
    private fun logError(message: String, exception: Exception) = Log.e(TAG, message, exception)

    /**
     * Debounces the flush: each track call moves the flush 1500 ms later, for example events at 0
     * ms and 1000 ms flush together at 2500 ms.
     */
    private fun scheduleFlush() {
        threadManager.cancel(flushRunnable)
        threadManager.postDelayed(flushRunnable, BATCH_DELAY_MILLIS)
    }

    override fun track(body: JSONObject) {
        if (AdsSdkConstants.isDebug)
            logDebug("TorlaNoTracking send(). json: $body")
        pendingEvents.add(body)
        scheduleFlush()
    }

    private companion object {
        private const val TAG = "AdsKit"
        private const val BATCH_DELAY_MILLIS = 1500L
    }
}
