/*
 * Wraps an AccountManager so its implementation can be replaced at runtime while callers keep the
 * same object and listeners. The manager status, user snapshots and session states each keep their
 * own listener list. Each registers a single forwarding listener on the current delegate. A swap
 * moves each forwarder from the old delegate to the new one, so listeners registered here keep
 * getting callbacks without registering again. Method calls, status and events always go to
 * whichever delegate is current at call time.
 */
package accountkit.auth

import app.lanralio.ConflictOperation
import accountkit.AccountManager
import accountkit.AuthApi
import accountkit.AccountManager.EventSource
import accountkit.AccountManager.InitializationStatus
import accountkit.AccountManager.StatusListener
import accountkit.AccountProvider.ProviderGroup
import accountkit.AuthApi.ProviderAuthResult
import accountkit.AuthApi.SnapshotListener
import accountkit.ConflictResolver
import accountkit.SessionManager
import accountkit.SessionManager.SessionListener
import accountkit.SessionManager.SessionState

class SwappableSession(initialProxied: AccountManager) : AccountManager {
  private val swappableAccessToken = SwappableAccessToken(initialProxied.accessToken)
  private val swappableUser = SwappableUser(initialProxied.user)
  override val accessToken: SessionManager
    get() = swappableAccessToken
  override val user: AuthApi
    get() = swappableUser
  private val listeners = mutableListOf<StatusListener>()
  /**
   * The single forwarder attached to whichever manager is current; it relays status changes to
   * every listener held here.
   */
  private val statusListener = object : StatusListener {
    override fun onStatusChanged(status: InitializationStatus) {
      listeners.forEach { it.onStatusChanged(status) }
    }
  }
  /**
   * Must stay below statusListener: property initializers run in declaration order, so declaring
   * it earlier would register a forwarder not yet assigned.
   */
  private var proxied = initialProxied.also { it.addListener(statusListener) }

  override fun removeListener(listener: StatusListener) {
    listeners.remove(listener)
  }

  override fun addListener(listener: StatusListener) {
    if (listeners.contains(listener)) return
    listeners.add(listener)
  }

  /**
   * Read live from the current delegate, so EventSource listeners added before a swap stay on the
   * old manager's source.
   */
  override val events: EventSource
    get() = proxied.events

  override val status: InitializationStatus
    get() = proxied.status

  /**
   * The factory receives the current manager, so the replacement can wrap it (for example
   * swapProxied { Wrapper(it) }) or ignore it. The status forwarder is detached before the factory
   * runs, so the old manager no longer reaches listeners here.
   */
  fun swapProxied(proxyFactory: (AccountManager) -> AccountManager) {
    proxied.removeListener(statusListener)
    proxied = proxyFactory(proxied).also {
      it.addListener(statusListener)
    }

    // Runs after proxied is replaced, so the user and session wrappers follow the new manager's
    // user and accessToken.
    swappableUser.swapProxied(proxied.user)
    swappableAccessToken.swapProxied(proxied.accessToken)
  }

  private class SwappableUser(initialProxied: AuthApi) : AuthApi {
    private val listeners = mutableListOf<SnapshotListener>()
    /**
     * Relays each snapshot from the current AuthApi to every listener registered on this wrapper.
     */
    private val userListener = object : SnapshotListener {
      override fun onSnapshot(value: AuthApi.AuthSnapshot) {
        for (listener in listeners) {
          listener.onSnapshot(value)
        }
      }
    }
    /**
     * Declared after userListener for the same initialization-order reason as the outer proxied.
     */
    private var proxied = initialProxied.also { it.addSnapshotListener(userListener) }

    override fun addSnapshotListener(listener: SnapshotListener) {
      if (!listeners.contains(listener)) {
        listeners.add(listener)
      }
    }

    override fun connectAccount(event: ConflictOperation.ConflictStep) = proxied.connectAccount(event)

    override fun removeSnapshotListener(listener: SnapshotListener) {
      listeners.remove(listener)
    }

    override fun verifyCode(code: String, email: String) = proxied.verifyCode(code, email)

    override fun connectWithProvider(
      type: ProviderGroup.ThirdPartyType,
      thirdPartyToken: String,
      userConflictResolution: (ConflictResolver) -> Unit,
    ): ProviderAuthResult = proxied.connectWithProvider(type, thirdPartyToken, userConflictResolution)

    override fun deleteAccount(pushToken: String): AuthApi.DeleteAccountResult = proxied.deleteAccount(pushToken)

    override fun sendEmailLink(email: String, destinationUrl: String) = proxied.sendEmailLink(email, destinationUrl)

    override fun signUpWithEmail(email: String, password: String) = proxied.signUpWithEmail(email, password)

    override fun signInWithEmail(email: String, password: String) = proxied.signInWithEmail(email, password)

    override fun checkCode(code: String) = proxied.checkCode(code)

    override fun authenticateWithCallback(
      userConflictResolution: (ConflictResolver) -> Unit,
    ): ProviderAuthResult = proxied.authenticateWithCallback(userConflictResolution)

    override fun refreshSession() = proxied.refreshSession()

    override fun sendPasswordReset(email: String) = proxied.sendPasswordReset(email)

    /**
     * Detaching before attaching means only the newest AuthApi feeds snapshots to listeners here.
     */
    fun swapProxied(newProxied: AuthApi) {
      proxied.removeSnapshotListener(userListener)
      proxied = newProxied.also {
        it.addSnapshotListener(userListener)
      }
    }

    override fun signOut() = proxied.signOut()

    override fun value() = proxied.value()
  }

  private class SwappableAccessToken(initialProxied: SessionManager) : SessionManager {
    private val listeners = mutableListOf<SessionListener>()
    private val valueListener = object : SessionListener {
      // The value, nullable, is passed to each listener unchanged.
      override fun onStateChanged(newValue: SessionState?) {
        listeners.forEach { it.onStateChanged(newValue) }
      }
    }
    /**
     * Declared after valueListener so the forwarder exists when it is registered.
     */
    private var proxied = initialProxied.also { it.addListener(valueListener) }

    override fun removeListener(listener: SessionListener) {
      listeners.remove(listener)
    }

    override fun addListener(listener: SessionListener) {
      if (listeners.contains(listener)) return
      listeners.add(listener)
    }

    override fun refreshState() = proxied.refreshState()

    override fun value() = proxied.value()

    /**
     * Moves the forwarder to the new SessionManager; listeners registered here stay in place
     * across the swap.
     */
    fun swapProxied(newProxied: SessionManager) {
      proxied.removeListener(valueListener)
      proxied = newProxied.also {
        it.addListener(valueListener)
      }
    }
  }
}
