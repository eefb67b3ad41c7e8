/*
 * Tracks whether the account manager has finished starting up. On construction a worker task makes
 * sure a session exists, refreshing it when there is none. It then posts to the main thread to set
 * the status to INITIALIZED and call the status listeners. Events come from an EventDispatcher fed
 * by the event bus.
 */
package accountkit.auth

import eventbus.EventBus2
import account.worker.TaskRunner
import accountkit.AccountManager
import accountkit.AccountManager.EventSource
import accountkit.AccountManager.InitializationStatus
import accountkit.AccountManager.StatusListener
import accountkit.AuthApi
import accountkit.SessionManager
import android.os.Handler
import android.os.Looper

internal class AuthSession(
  private val workerThread: TaskRunner,
  override val accessToken: SessionManager,
  override val user: AuthApi,
  eventBus: EventBus2
) : AccountManager {
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * Starts as INITIALIZING and changes only in markInitialized, which runs on the main looper.
   */
  override var status: InitializationStatus = InitializationStatus.INITIALIZING
    private set

  override val events: EventSource
    get() = eventDispatcher

  private val listeners = mutableListOf<StatusListener>()
  private val eventDispatcher = EventDispatcher(eventBus)

  init {
    initialize()
  }

  override fun removeListener(listener: StatusListener) {
    listeners.remove(listener)
  }

  override fun addListener(listener: StatusListener) {
    if (listeners.contains(listener)) return
    listeners.add(listener)
  }

  private fun initialize() {
    workerThread.execute {
      // A refresh runs only when there is no session at all; valid or unrecoverable states skip
      // it.
      if (accessToken.value() == SessionManager.SessionState.SessionStateNone) {
        accessToken.refreshState()
      }

      // Posting to the main looper means the status change and listener callbacks always happen on
      // the main thread, after any refresh above has returned.
      mainHandler.post {
        markInitialized()
      }
    }
  }

  private fun markInitialized() {
    status = InitializationStatus.INITIALIZED
    listeners.toList().forEach {
      it.onStatusChanged(InitializationStatus.INITIALIZED)
    }
  }
}
