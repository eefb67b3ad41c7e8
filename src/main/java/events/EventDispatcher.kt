/*
 * Delivers events to registered listeners on a worker. subscribe adds each listener once, and
 * publish posts a task that calls every listener in order.
 */
package events

import threading.Executor2

internal class EventDispatcher(
    private val worker: Executor2,
) : EventSink {

    private val listeners: MutableList<EventListener> = mutableListOf()

    override fun subscribe(listener: EventListener) {
        synchronized(listeners) {
            if (listeners.contains(listener).not()) {
                listeners.add(listener)
            }
        }
    }

    override fun publish(event: Event) {
        worker.post {
            // Holding the lock while iterating keeps a concurrent subscribe from changing the list
            // mid-delivery.
            synchronized(listeners) {
                listeners.forEach { listener ->
                    listener.onEvent(event)
                }
            }
        }
    }
}
