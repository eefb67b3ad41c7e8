package app.eventproperty

import app.attribution.EventData
import app.attribution.ListenerRegistry

/**
 * Adds one fixed string field to every event.
 */
class EventProperty(private val key: String, private val value: String) : ListenerRegistry {
    override fun setListener(builder: EventData.Builder) {
        builder.putString(key, value)
    }
}
