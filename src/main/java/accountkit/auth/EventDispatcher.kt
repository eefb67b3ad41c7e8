package accountkit.auth

import eventbus.EventBus2
import accountkit.AccountManager
import accountkit.AccountManager.EventListener
import app.lanralio.LanraLio
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Manages lifetime management of listeners including checking for duplicate listeners.
 */
internal class EventDispatcher(eventBus: EventBus2) : AccountManager.EventSource {
  private val lock = Any()
  private val listeners: CopyOnWriteArrayList<EventListener> = CopyOnWriteArrayList()

  init {
    // Set listener and attach event to source
    eventBus.addListener{ dispatchEvent(it) }
  }

  /**
   * Delivery holds the lock, so events go out one at a time and addListener waits for a dispatch
   * in progress.
   */
  private fun dispatchEvent(event: LanraLio) {
    synchronized(lock) {
      listeners.forEach { it.onEvent(event) }
    }
  }

  override fun addListener(listener: EventListener) {
    synchronized(lock) {
      // Duplicate listeners are ignored, so each event reaches a listener once.
      if (listeners.contains(listener)) return
      listeners.add(listener)
      return
    }
  }
}
