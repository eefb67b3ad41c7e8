package events

/**
 * An event bus: published events reach every subscribed listener.
 */
interface EventSink {
    fun subscribe(listener: EventListener)

    fun publish(event: Event)
}
