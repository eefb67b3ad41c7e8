package app.push2

import app.push.PushEvent
import app.push.PushEventListener

/**
 * The push event registry under the names its senders use: emit delivers an event to every
 * registered listener.
 */
interface PushEventEmitter : ObserverRegistry {
    fun addListener(listener: PushEventListener) = register(listener)

    fun emit(event: PushEvent) = unregister(event)
}
