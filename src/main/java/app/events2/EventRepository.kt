package app.events2

import app.attribution.EventData

/**
 * The events waiting to be sent, kept across launches.
 */
interface EventRepository {
    fun saveEvents(events: MutableList<EventData>)

    /**
     * @return the event evicted to make room, if any
     */
    fun addEvent(event: EventData): EventData?

    fun get(): List<EventData>
}
