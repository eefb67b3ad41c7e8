/*
 * Keeps an in-memory SessionState in step with the stored account token, and forwards every new
 * state to registered listeners. On construction a worker task loads the stored token, subscribes
 * to repository changes, then sets ready and wakes any waiters. Until that happens, value and
 * refreshState block in awaitReady. refreshState holds lock for its whole body, network call
 * included, so refreshes and reads run one at a time. It picks one of three sources (token
 * refresh, V1 migration, anonymous sign-up) and posts request, token or failure events to the
 * event bus under one correlation id.
 */
package accountkit.auth

import eventbus.EventBus2
import accountkit.SessionManager
import accountkit.SessionManager.SessionListener
import accountkit.SessionManager.SessionState
import account.state.StoredUserState
import account.state.UserStateRepository
import account.worker.TaskRunner
import account4.AccountTokenRefresher
import account4.AccountTokenResponse
import app.account2.AnonymousAccountRegistrar
import app.account3.AccountMigrationClient
import app.auth.AccountTokenRepository
import app.auth.StoredAccountToken
import app.network.ApiError
import app.network.ApiResult
import app.network.HttpStatus
import app.network.SuccessResult
import app.lanralio.ProviderOperation
import app.lanralio.SessionOperation
import auth3.TokenStore
import java.util.UUID

/**
 * Glue class that keeps the session state in sync with the stored account token and notifies listeners of changes.
 */
internal class AccessTokenManager(
  private val workerThread: TaskRunner,
  private val accountTokenRepository: AccountTokenRepository,
  private val refreshTokenV1Repository: TokenStore,
  private val refreshTokenRequestFactory: () -> AccountTokenRefresher,
  private val anonymousSignUpRequestFactory: () -> AnonymousAccountRegistrar,
  private val migrationV1RequestFactory: () -> AccountMigrationClient,
  private val userStateRepository: UserStateRepository,
  private val eventBus: EventBus2,
) : SessionManager {
  /**
   * Monitor that guards currentToken and the whole refreshState body, and serves the
   * wait/notifyAll handshake between awaitReady and the initializer.
   */
  private val lock = Object()

  /**
   * Only startInitialization sets it, and only to true; awaitReady loops on it, so a spurious
   * wakeup cannot let a caller through early.
   */
  @Volatile private var ready = false
  @Volatile private var currentToken: SessionState = SessionState.SessionStateNone

  /**
   * Guarded by its own monitor rather than lock, so adding or removing a listener never waits
   * behind a refresh in progress.
   */
  private val listeners = mutableListOf<SessionListener>()

  init {
    startInitialization()
  }

  override fun removeListener(listener: SessionListener) {
    synchronized(listeners) {
      listeners.remove(listener)
      return
    }
  }

  override fun addListener(listener: SessionListener) {
    synchronized(listeners) {
      // A duplicate registration is ignored, so a listener is called once per notification.
      if (listeners.contains(listener)) {
        return
      }
      listeners.add(listener)
      return
    }
  }

  override fun refreshState(): SessionState =
    synchronized(lock) {
      awaitReady()

      // Correlation id shared by the request, token and failure events of this one refresh.
      val lanraLioId = UUID.randomUUID().toString()
      val accountSession = accountTokenRepository.getToken()

      // Placeholder strings keep the event fields non-null when no user id or stored token exists
      // yet.
      val userId = userStateRepository.load().identity.remoteId ?: "no-user-id"
      val refreshToken = accountSession?.refreshToken ?: "no-refresh-token"
      eventBus.post(SessionOperation.SessionStep.SessionStepRequest(lanraLioId, userId, refreshToken))

      // A token already flagged unrecoverable is not retried: the caller gets SessionUnrecoverable
      // and listeners are told again, with no network call.
      if (accountSession.isUnrecoverable()) {
        val result = accountSession.toAccessToken()
        reportFailure(
          accountSession,
          lanraLioId,
          userId,
          "Unrecoverable token, refresh token: ${accountSession?.refreshToken}",
        )
        notifyListeners(result)
        return result
      }

      // fetchNewToken reads the repository again to choose its path: refresh when a token is
      // stored, else V1 migration, else anonymous sign-up.
      val apiResult = fetchNewToken()

      return when (apiResult) {
        is ApiError -> {
          // The token is read again after the call, and this value is the one reported and
          // returned.
          val sessionState = accountTokenRepository.getToken()
          reportFailure(sessionState, lanraLioId, userId, apiResult.message)
          // Other errors leave the stored token, currentToken and listeners untouched; for example
          // a 500 with a valid stored token returns SessionValid for that old token. NOT_FOUND or
          // LOCKED saves the token with unrecoverable = true and notifies SessionUnrecoverable;
          // with no stored token it just returns SessionStateNone.
          if (apiResult.status != HttpStatus.NOT_FOUND && apiResult.status != HttpStatus.LOCKED) {
            // Propagate standard API errors
            return sessionState.toAccessToken()
          }
          // Mark the session as unrecoverable for NOT_FOUND and LOCKED responses.
          sessionState
            ?.copy(unrecoverable = true)
            ?.let { token ->
              accountTokenRepository.saveToken(token)
              val newSessionState = token.toAccessToken()
              notifyListeners(newSessionState)

              return newSessionState
            } ?: sessionState.toAccessToken()
        }
        is SuccessResult -> {
          // All three fetch paths must yield an AccountTokenResponse on success, since the as cast
          // throws ClassCastException for any other payload.
          val newAccountToken = (apiResult.data as AccountTokenResponse).toAccountSession()
          accountTokenRepository.saveToken(newAccountToken)

          // currentToken is set here directly, apart from the repository listener in
          // startInitialization.
          currentToken = newAccountToken.toAccessToken()
          notifyListeners(currentToken)

          val currentUserState = userStateRepository.load()
          // Example: stored remoteId "a" and token userId "b" give a fresh initial state for "b".
          // A stored remoteId of null keeps the existing state and only fills in "b".
          val newUserState =
            if (
              currentUserState.identity.remoteId != null &&
                currentUserState.identity.remoteId != newAccountToken.userId
            ) {
              // If there's a mismatch between previous user and the new one, force user restart,
              // so that any pending data isn't associated with previous user.
              StoredUserState.createInitialState(newAccountToken.userId)
            } else {
              // Set initial user ID if needed.
              currentUserState.copy(
                identity = currentUserState.identity.copy(remoteId = newAccountToken.userId)
              )
            }

          userStateRepository.save(newUserState)
          val storedUserId = newUserState.identity.remoteId ?: "no-user-id"
          eventBus.post(
            SessionOperation.SessionStep.SessionStepToken(
              lanraLioId,
              storedUserId,
              newAccountToken.refreshToken,
              newAccountToken.accessToken,
            )
          )

          currentToken
        }
      }
    }

  /**
   * A missing token counts as recoverable, so refreshState goes on to fetchNewToken instead of
   * returning early.
   */
  private fun StoredAccountToken?.isUnrecoverable(): Boolean {
    if (this == null) return false
    return unrecoverable
  }

  /**
   * Maps null to SessionStateNone; otherwise the unrecoverable flag chooses between two states
   * that carry the same four token fields.
   */
  fun StoredAccountToken?.toAccessToken(): SessionState =
    when (this) {
      null -> SessionState.SessionStateNone
      else ->
        if (unrecoverable)
          SessionState.SessionUnrecoverable(
            value = accessToken,
            expiresInMs = expiresInMs,
            expiryMs = expiryMs,
            type = tokenType,
          )
        else
          SessionState.SessionValid(
            value = accessToken,
            expiresInMs = expiresInMs,
            expiryMs = expiryMs,
            type = tokenType,
          )
    }

  /**
   * Posts a failure event under the refresh's correlation id, using a placeholder when there is no
   * stored refresh token.
   */
  private fun reportFailure(
    accountSession: StoredAccountToken?,
    lanraLioId: String,
    userId: String,
    message: String,
  ) {
    val refToken = accountSession?.refreshToken ?: "no-refresh-token"
    eventBus.post(SessionOperation.SessionStep.SessionStepFailure(lanraLioId, userId, refToken, message))
  }

  /**
   * Returns the cached state without reading the repository; it may be older than storage if a
   * refresh ended in a non-fatal error.
   */
  override fun value(): SessionState = synchronized(lock) {
    awaitReady()
    return currentToken
  }

  /**
   * Must run with lock held: wait releases it so the initializer can enter. An interrupt is
   * swallowed and the loop waits again, so it does not end the wait.
   */
  private fun awaitReady() {
    while (!ready) {
      try {
        lock.wait()
      } catch (ignore: InterruptedException) {
      }
    }
  }

  /**
   * The repository listener is added before ready is set, so any change it reports blocks in
   * awaitReady until the initial state has been published.
   */
  private fun startInitialization() {
    workerThread.execute {
      // Load initial token at startup
      val initial = accountTokenRepository.getToken()

      /**
       * Listen for refreshes from [AccountTokenRepository], and notify any subscribed listeners.
       */
      val listener =
        object : AccountTokenRepository.AccountTokenListener {
          // Each repository change replaces currentToken and is passed on to listeners while lock
          // is held.
          override fun onAccountTokenChanged(token: StoredAccountToken?) {
            synchronized(lock) {
              awaitReady()
              currentToken = token.toAccessToken()
              notifyListeners(currentToken)
            }
          }
        }

      accountTokenRepository.addListener(listener)

      // Publishing the state and ready under lock, then calling notifyAll, wakes every thread
      // parked in awaitReady.
      synchronized(lock) {
        currentToken = initial.toAccessToken()
        ready = true
        lock.notifyAll()
      }
    }
  }

  /**
   * Callbacks run on a copy, outside the listeners monitor, so a listener can add or remove
   * listeners while being called. When called from refreshState they still run with lock held.
   */
  private fun notifyListeners(accessToken: SessionState) {
    val listeners: List<SessionListener> =
      synchronized(listeners) {
        listeners.toList()
      }

    listeners.forEach { it.onStateChanged(accessToken) }
  }

  private fun fetchNewToken(): ApiResult {
    val refreshToken = accountTokenRepository.getToken()
    return when {
      refreshToken != null -> refreshTokenRequestFactory().refreshAccessToken(refreshToken.refreshToken)
      else -> {
        // Migrate tokens from the V1 SDK
        migrateV1Token() ?:
        // Sign up a new account if no stored refresh tokens
        anonymousSignUpRequestFactory().register()
      }
    }
  }

  /**
   * Returns null only when no V1 refresh token is stored, letting fetchNewToken fall through to
   * sign-up. A migration error is returned as-is, so it does not fall back to sign-up. Success
   * clears the V1 token, so a later refresh takes the normal refresh path.
   */
  private fun migrateV1Token(): ApiResult? {
    return refreshTokenV1Repository.refreshToken?.let {
      // Separate correlation id for the provider migration events.
      val lanraLioId = UUID.randomUUID().toString()
      eventBus.post(ProviderOperation.ProviderStep.ProviderStepRefresh(lanraLioId, it))

      return when (val result = migrationV1RequestFactory().migrateToken(it)) {
        is ApiError -> {
          eventBus.post(ProviderOperation.ProviderStep.ProviderStepFailure(lanraLioId, it, result.message))
          result
        }
        is SuccessResult -> {
          refreshTokenV1Repository.clearV1Token()
          val newState = result.data as AccountTokenResponse
          eventBus.post(ProviderOperation.ProviderStep.ProviderStepAuth(lanraLioId, newState.userId, newState.accessToken))
          result
        }
      }
    }
  }

  companion object
}
