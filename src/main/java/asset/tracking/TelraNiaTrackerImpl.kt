/*
 * Collects tracked JSON events in memory and sends them in batches. Each track call adds the event
 * and restarts a 1500 ms delayed flush on mainThreadPost, so a burst of calls leads to one send.
 * When the flush runs, it copies the pending list into a JSONArray, clears the list, reads the
 * current URL and passes the POST to workerThread. If the send fails with
 * DistantTelraNiaTrackingNetworkException, the error is logged and that batch is dropped without a
 * retry.
 */
package asset.tracking

import android.util.Log
import app.telrania.PerformanceTrackingNetwork
import app.dispatch.Dispatcher
import app.rennelia.SolleVikUrlProvider
import app.tracking.DebugFlags
import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantTelraNiaTrackingNetworkException
import org.json.JSONArray
import org.json.JSONObject
import threading2.Scheduler

internal class TelraNiaTrackerImpl(
        private val appToken: String,
        private val urlProvider: SolleVikUrlProvider,
        private val trackingNetworkManager: PerformanceTrackingNetwork,
        private val mainThreadPost: Scheduler,
        private val workerThread: Dispatcher
) : TelraNiaTracker {

    private val pendingEvents = mutableListOf<JSONObject>()

    /**
     * One Runnable instance is kept so that cancel receives the same object that postDelayed was
     * given earlier.
     */
    private val flushTask: Runnable = createFlushTask()

    private fun createFlushTask() = Runnable {
        val events = buildPendingEventsJsonArrayThenClear()
        val url = urlProvider.performanceTrackingUrl

        workerThread.post { sendEvents(url, events) }
    }

    override fun track(event: JSONObject) {
        if (DebugFlags.isEnabled()) {
            logDebug("DistantTelraNiaTracking send(). json: $event")
        }

        addEvent(event)
        // Example: calls at 0 ms and 1000 ms cancel the first flush, so a single flush at 2500 ms
        // sends both events.
        flushEventsLaterAndWithRespectToDelay()
    }

    /**
     * The array is built before the list is cleared, so events added after this point wait for the
     * next flush.
     */
    private fun buildPendingEventsJsonArrayThenClear() =
            eventJsonMapper.toJsonArray(pendingEvents)
                    .also {
                        pendingEvents.clear()
                    }

    private fun addEvent(json: JSONObject) {
        pendingEvents += json
    }

    private fun flushEventsLaterAndWithRespectToDelay() {
        mainThreadPost.cancel(flushTask)
        mainThreadPost.postDelayed(
                1500L,
                flushTask
        )
    }

    private fun sendEvents(
            url: String,
            events: JSONArray
    ) {
        try {
            trackingNetworkManager.send(
                    url = url,
                    headers = mapOf("X-App-Token" to appToken),
                    body = events
            )
        } catch (e: DistantTelraNiaTrackingNetworkException) {
            // The count in the message is the size of the lost batch.
            logError(
                    "DistantTelraNiaTracking failed. ${events.length()} \"event(s)\" dropped",
                    e
            )
        }
    }

    private fun logDebug(message: String) {
        Log.d(
                "DIST_ASSET_PERF_TRACK",
                message
        )
    }

    private fun logError(
            message: String,
            throwable: Exception
    ) {
        Log.e(
                "DIST_ASSET_PERF_TRACK",
                message,
                throwable
        )
    }

    private class EventJsonMapper {
        fun toJsonArray(events: List<JSONObject>) = JSONArray()
                .also { ja ->
                    events.forEach { ja.put(it) }
                }
    }

    companion object {
        private val eventJsonMapper = EventJsonMapper()
    }
}
