/*
 * Batches performance-tracking JSON events and sends them as one array after a quiet period.
 * trackEvent appends to pendingEvents and reschedules one shared Runnable on the mainThreadPost
 * scheduler, so the flush runs only once the delay passes with no new event. The flush drains the
 * list into a JSONArray and posts the network send to the worker dispatcher. There, a
 * PerformanceTrackingException drops and logs that batch.
 */
package app.dortevik

import android.util.Log
import app.dispatch.Dispatcher
import app.rennelia.SolleVikUrlProvider
import perfnetwork.PerformanceTrackingDebug
import perfnetwork.PerformanceTrackingException
import perfnetwork.PerformanceTrackingNetworkManager
import org.json.JSONArray
import org.json.JSONObject
import threading2.Scheduler

class DistantTelraNiaSender(
    private val appToken: String,
    private val urlProvider: SolleVikUrlProvider,
    private val performanceTrackingNetworkManager: PerformanceTrackingNetworkManager,
    private val mainThreadPost: Scheduler,
    private val workerThread: Dispatcher
) : PerformanceTrackingSender {

    /**
     * Events queued since the last flush; flushPendingEvents empties it right after copying its
     * contents into the payload.
     */
    private val pendingEvents = ArrayList<JSONObject>()

    /**
     * A single Runnable instance is kept so scheduleFlush can cancel the earlier post by
     * reference.
     */
    private val flushRunnable = createFlushRunnable()

    private fun createFlushRunnable() = Runnable { flushPendingEvents() }

    override fun trackEvent(body: JSONObject) {
        if (PerformanceTrackingDebug.isEnabled) logDebug("PerformanceTracking send(). json: $body")
        pendingEvents.add(body)
        scheduleFlush()
    }

    private fun scheduleFlush() {
        // Cancel-then-repost debounces: events at 0 ms and 1000 ms lead to one flush at 2500 ms.
        mainThreadPost.cancel(flushRunnable)
        mainThreadPost.postDelayed(
            DISTANT_ASSETS_SENDING_DELAY_MS,
            flushRunnable
        )
    }

    private fun flushPendingEvents() {
        // The count is taken before clear() so the failure log can still report how many events
        // were lost.
        val eventCount = pendingEvents.size
        val payload = buildJsonArray(pendingEvents)
        pendingEvents.clear()
        // The URL is resolved before handing the batch to the worker thread.
        val url = urlProvider.performanceTrackingUrl
        workerThread.post { sendBatch(url, payload, eventCount) }
    }

    private fun sendBatch(url: String, payload: JSONArray, eventCount: Int) {
        try {
            val headers = mapOf("X-App-Token" to appToken)
            performanceTrackingNetworkManager.send(url, headers, payload)
        } catch (e: PerformanceTrackingException) {
            logError("PerformanceTracking failed. $eventCount \"event(s)\" dropped", e)
        }
    }

    private fun logDebug(message: String) {
        Log.d(LOG_TAG, message)
    }

    private fun logError(message: String, exception: Exception) {
        Log.e(LOG_TAG, message, exception)
    }

    companion object {
        private const val DISTANT_ASSETS_SENDING_DELAY_MS: Long = 1500
        private const val LOG_TAG = "DIST_ASSET_PERF_TRACK"

        private fun buildJsonArray(pendingEvents: List<JSONObject>): JSONArray {
            val jsonArray = JSONArray()
            for (event in pendingEvents) {
                jsonArray.put(event)
            }
            return jsonArray
        }
    }
}
