/*
 * Keeps a duplicate-free list of listeners: register adds each listener once, and unregister hands
 * the given event to every registered listener in registration order.
 */
package app.push2

import app.push.PushEvent
import app.push.PushEventListener

class PushEventBus : PushEventEmitter {

  private val listeners = mutableListOf<PushEventListener>()

  override fun register(pushEventListener: PushEventListener) {
    if (listeners.contains(pushEventListener)) {
      return
    }

    listeners.add(pushEventListener)
  }

  override fun unregister(pushEvent: PushEvent) {
    for (listener in listeners) {
      listener.onPushEvent(pushEvent)
    }
  }
}
