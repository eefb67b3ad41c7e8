/*
 * Forwards every event published on the event sink to each ErrorListener registered through
 * onStateChanged.
 */
package app.billing

import events.EventSink
import ledger.Ledger.StateListener
import java.util.concurrent.CopyOnWriteArrayList

internal class EventRelay(eventBus: EventSink) : StateListener {
    private val lock = Any()
    private val listeners = CopyOnWriteArrayList<StateListener.ErrorListener>()

    init {
        eventBus.subscribe {
            synchronized(lock) {
                listeners.forEach { listener ->
                    listener.onError(it)
                }
            }
        }
    }

    override fun onStateChanged(listener: StateListener.ErrorListener) {
        synchronized(lock) {
            // Duplicate registrations are ignored, so each listener gets every event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }
}
