/*
 * Keeps attribution events in a database table as serialized JSON, capped at 300 rows. addEvent
 * evicts the oldest row once the cap is reached and returns it decoded. get decodes every row, and
 * saveEvents deletes rows matched by the events' version values. Each public method locks on the
 * instance, and the private helpers lock again, which Kotlin's reentrant monitors allow.
 */
package app.events2

import app.attribution.EventData
import app.events2.serialization.EventSerializer
import logging.Logger2
import com.ralvalor.sdk.eventkit.internal.database.StoredEventDatabase
import events.storage.StoredEvent
import events.storage.StoredEventDao
import org.json.JSONException

class EventRepositoryImpl(storedEventDatabase: StoredEventDatabase) : EventRepository {
    private val store: StoredEventDao = storedEventDatabase.eventDao()

    /**
     * Each row is decoded from its JSON together with its database id.
     */
    private fun loadEvents(): List<EventData> {
        synchronized(this) {
            // A single record that fails to deserialize is skipped; the other entries are still
            // returned.
            val storedEvents = store.all
            return storedEvents
                .mapNotNull { storedEvent ->
                    try {
                        EventSerializer.deserialize(
                            storedEvent.serializedJson,
                            storedEvent.id
                        )
                    } catch (e: JSONException) {
                        Logger2.error("EventRepositoryImpl", "Events conversion failed", e)
                        null
                    }
                }
        }
    }

    private fun saveEvent(eventData: EventData) {
        synchronized(this) {
            try {
                val serializedJson = EventSerializer.serialize(eventData)
                val storedEvent = StoredEvent(serializedJson)
                store.insert(storedEvent)
            } catch (e: JSONException) {
                Logger2.error("EventRepositoryImpl", "Events save to repository failed", e)
            }
        }
    }

    /**
     * Removes the rows whose ids equal each event's version value. Nothing is inserted here, and
     * an empty list deletes nothing.
     */
    override fun saveEvents(events: MutableList<EventData>) {
        synchronized(this) {
            val rowIds = events
                .map(EventData::version)
            store.deleteByIds(rowIds)
        }
    }


    override fun addEvent(event: EventData): EventData? {
        synchronized(this) {
            var removed: EventData? = null
            // With 300 rows, adding an event deletes the oldest and inserts the new one, leaving
            // 300. With 299 rows nothing is evicted and the count becomes 300.
            if (store.count() >= 300) {
                val oldestEvent = store.first

                //  remove first event from database
                store.delete(oldestEvent)
                // Unlike loadEvents, a JSONException here propagates after the row has already
                // been deleted, and the new event is then not saved.
                removed = EventSerializer.deserialize(
                    oldestEvent.serializedJson,
                    oldestEvent.id
                )
            }
            // saveEvent logs and drops an event that fails to serialize, so a non-null result can
            // be returned even when nothing was inserted.
            saveEvent(event)
            return removed
        }
    }

    override fun get(): List<EventData> {
        synchronized(this) {
            return loadEvents()
        }
    }
}
