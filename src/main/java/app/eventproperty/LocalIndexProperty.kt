package app.eventproperty

import app.attribution.EventData
import app.attribution.ListenerRegistry
import app.counter.Counter

/**
 * Numbers every event on this install: 1, 2, 3... across restarts.
 */
class LocalIndexProperty(private val counter: Counter) : ListenerRegistry {
    override fun setListener(builder: EventData.Builder) {
        builder.putLong("local_event_index", counter.nextCount())
    }
}
