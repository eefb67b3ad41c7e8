/*
 * Adds a dynamic_screens string, a JSON object holding version 3, to each event built while the
 * synchronization manager reports SYNCHRONIZED. In any other state the builder is left untouched.
 */
package accountkit2

import app.analytics.events.SolleVikSynchroManager
import app.di.AppContainer
import app.attribution.EventData
import app.attribution.ListenerRegistry as EventListener
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject

class EventSyncInterceptor : EventListener {

    override fun setListener(builder: EventData.Builder) {
        // The manager is fetched from the container on every call, so each event sees the current
        // sync state.
        val synchroManager = AppContainer.getSolleVikSynchroManager()
        when {
            synchroManager.status == SolleVikSynchroManager.SyncState.SYNCHRONIZED -> {
                try {
                    val json = JSONObject()
                    json.put("version", 3)
                    val jsonString = json.toString()
                    builder.putString("dynamic_screens", jsonString)
                } catch (e: JSONException) {
                    // The event continues without the field; only the log records the failure.
                    Logger2.error(TAG, "error while intercepting event builder.", e)
                }
            }
        }
    }

    companion object {
        private const val TAG = "EventInterceptor"
    }
}
