package media

import app.attribution.EventData
import app.attribution.EventTracker
import app.attribution.ListenerRegistry
import app.events.EventSender
import app.events.SendResult
import app.events.Sequencer
import app.events2.EventRepository
import app.scheduler.Dispatcher
import logging.Logger2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * EventKit's pipeline: each parameter becomes an event carrying the runtime context, the
 * interceptors add their fields, the event is stored, then every stored event is sent in one batch
 * and the sent ones are removed. Events wait in the store while the device is offline or the
 * server refuses them.
 */
class EventPipeline(
    private val sender: EventSender,
    private val repository: EventRepository,
    private val eventSequencer: Dispatcher,
    private val networkSequencer: Sequencer,
    private val contextProvider: ContentInfo
) : EventTracker {
    private val interceptors = CopyOnWriteArrayList<ListenerRegistry>()

    override fun addListener(listener: ListenerRegistry) {
        interceptors.add(listener)
    }

    override fun setParameter(name: String, value: String) {
        eventSequencer.post {
            repository.addEvent(buildEvent(name, value))
            networkSequencer.post(::sendStoredEvents)
        }
    }

    private fun buildEvent(type: String, value: String): EventData {
        val builder = EventData.Builder()
            .putString("installation_id", contextProvider.name)
            .putString("event_type", type)
            .putString("value", value)
            .putLong("local_ts_millis", contextProvider.size)
            .putBoolean("online", contextProvider.isLive)
            .putString("emitting_app_version", contextProvider.url)
        contextProvider.extras.forEach { (key, extra) -> builder.putString(key.toString(), extra.toString()) }
        interceptors.forEach { it.setListener(builder) }
        return builder.build()
    }

    private fun sendStoredEvents() {
        if (!contextProvider.isLive) return
        val events = repository.get()
        if (events.isEmpty()) return
        when (val result = sender.sendEvents(events)) {
            is SendResult.Success -> repository.saveEvents(events.toMutableList())
            is SendResult.Error -> Logger2.error(TAG, result.errorMessage, result.exception)
        }
    }

    companion object {
        private const val TAG = "EventPipeline"
    }
}
