/*
 * Moves events kept as one JSON list in SharedPreferences into the event database. migrate only
 * queues migrateEvents on the dispatcher. migrateEvents decodes the legacy list, re-serializes
 * each event into a StoredEvent, inserts them all in one call and then deletes the preference key.
 */
package app.events2

import android.content.SharedPreferences
import app.attribution.EventData
import app.events2.serialization.EventSerializer
import logging.Logger2
import app.scheduler.Dispatcher
import com.ralvalor.sdk.eventkit.internal.database.StoredEventDatabase
import events.storage.StoredEvent
import org.json.JSONException

class EventRepositoryMigrator(
    private val eventSequencer: Dispatcher,
    private val sharedPreferences: SharedPreferences,
    private val eventDatabase: StoredEventDatabase
) {
    private fun loadLegacyEvents(): List<EventData> {
        val result: MutableList<EventData> = ArrayList()
        // A missing key yields an empty list. A list that cannot be decoded is logged and also
        // yields empty, so the key is not removed.
        val rawEventDat = sharedPreferences.getString(KEY_EVENTS, null)
        if (rawEventDat != null) {
            try {
                result.addAll(EventSerializer.deserializeList(rawEventDat))
            } catch (e: JSONException) {
                Logger2.error("EventRepositoryMigrator", "Events load from repository failed", e)
            }
        }
        return result
    }

    fun migrate() {
        eventSequencer.post(::migrateEvents)
    }

    private fun migrateEvents() {
        val legacyEvents = loadLegacyEvents()
        if (legacyEvents.isNotEmpty()) {
            val storedEvents: MutableList<StoredEvent> = ArrayList()
            for (eventData in legacyEvents) {
                // An event that fails to serialize is logged and left out, while the rest still
                // migrate.
                try {
                    val serializedEvent = EventSerializer.serialize(eventData)
                    storedEvents.add(StoredEvent(serializedEvent))
                } catch (e: JSONException) {
                    Logger2.error("EventRepositoryMigrator", "Events conversion to json failed", e)
                }
            }
            eventDatabase.eventDao().insertAll(storedEvents)
            // The key is removed only after insertAll returns, so an insert that throws leaves the
            // legacy data in preferences. apply writes in the background.
            sharedPreferences.edit().remove(KEY_EVENTS).apply()
        }
    }

    companion object {
        private const val KEY_EVENTS = "events"
    }
}
