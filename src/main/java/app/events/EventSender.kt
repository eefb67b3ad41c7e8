package app.events

import app.attribution.EventData

/**
 * Sends a batch of events to the event server.
 */
interface EventSender {
    fun sendEvents(events: List<EventData>): SendResult
}
