/*
 * Implements AuthApi by running each sign-in, sign-up, code, link, refresh, delete and sign-out
 * call synchronously on the caller's thread, using request objects obtained by invoking the
 * injected factory on each call, and by posting start and outcome events for most calls on the
 * event bus under a random operation id. Successful sign-ins share one tail: save the returned
 * session in the token repository, call refreshSession to pull the account into the user state
 * repository, and seed an initial state for the session's user id when that refresh fails. The
 * stored user state is turned into an AuthSnapshot cached in currentState. A background load fills
 * that cache once at construction, and a repository listener rebuilds it and fans it out to
 * snapshot listeners on every later change. Third-party flows can block the calling thread on a
 * latch until the app's conflict callback chooses abort or continue, and value blocks until the
 * first load has been applied.
 */
package accountkit.auth

import app.signout.ConsentFlow
import account.AccountClientHolder
import account.client.AccountClient
import apple.AppleFlow
import account.state.StoredUserState
import account.state.UserStateRepository
import account.worker.TaskRunner
import account2.ConnectionCodeClient
import account2.MagicLinkClient
import account3.AccountRegistrar
import account4.AccountTokenResponse
import accountkit.AccountProvider
import accountkit.AuthApi
import accountkit.ConflictResolver
import accountkit.Identity
import accountkit.AuthApi.AuthSnapshot
import accountkit.AuthApi.SnapshotListener
import accountkit.AuthApi.ProviderAuthResult
import accountkit.AuthApi.ProviderAuthResult.ProviderAuthError
import accountkit.AuthApi.ProviderAuthResult.ProviderAuthError.ProviderAuthErrorType
import accountkit.AuthApi.ProviderAuthResult.ProviderAuthSuccess
import accountkit.AuthApi.CodeCheckResult
import accountkit.AuthApi.CodeCheckResult.CodeCheckError
import accountkit.AuthApi.CodeCheckResult.CodeCheckError.CodeCheckErrorType
import accountkit.AuthApi.CodeCheckResult.CodeCheckSuccess
import accountkit.AuthApi.VerifyCodeResult
import accountkit.AuthApi.VerifyCodeResult.VerifyCodeError
import accountkit.AuthApi.VerifyCodeResult.VerifyCodeError.VerifyCodeErrorType
import accountkit.AuthApi.VerifyCodeResult.VerifyCodeSuccess
import accountkit.AuthApi.SendEmailLinkResult
import accountkit.AuthApi.SendEmailLinkResult.SendEmailLinkError
import accountkit.AuthApi.SendEmailLinkResult.SendEmailLinkError.SendEmailLinkErrorType
import accountkit.AuthApi.SendEmailLinkResult.SendEmailLinkSuccess
import accountkit.AuthApi.PasswordResetResult
import accountkit.AuthApi.PasswordResetResult.PasswordResetError
import accountkit.AuthApi.PasswordResetResult.PasswordResetError.PasswordResetErrorType
import accountkit.AuthApi.PasswordResetResult.PasswordResetSuccess
import accountkit.AuthApi.EmailSignInResult
import accountkit.AuthApi.EmailSignInResult.EmailSignInError
import accountkit.AuthApi.EmailSignInResult.EmailSignInError.EmailSignInErrorType
import accountkit.AuthApi.EmailSignInResult.EmailSignInSuccess
import accountkit.AuthApi.EmailSignUpResult
import accountkit.AuthApi.EmailSignUpResult.EmailSignUpError
import accountkit.AuthApi.EmailSignUpResult.EmailSignUpError.EmailSignUpErrorType
import accountkit.AuthApi.EmailSignUpResult.EmailSignUpSuccess
import accountkit.AuthApi.RefreshSessionResult
import accountkit.AuthApi.RefreshSessionResult.RefreshSessionError
import accountkit.AuthApi.RefreshSessionResult.RefreshSessionError.RefreshSessionErrorType
import accountkit.AuthApi.RefreshSessionResult.RefreshSessionSuccess
import accountkit.AuthApi.DeleteAccountResult
import accountkit.AuthApi.DeleteAccountResult.DeleteAccountError
import accountkit.AuthApi.DeleteAccountResult.DeleteAccountError.DeleteAccountErrorType
import accountkit.AuthApi.DeleteAccountResult.DeleteAccountSuccess
import accountkit.AccountProvider.ProviderGroup
import accountkit.AccountProvider.ProviderGroup.ThirdPartyType
import app.account.otp.OneTimeCodeRequester
import app.account.otp.OneTimeCodeSubmitter
import app.account4.AccountLoginClient
import app.auth.AccountTokenRepository
import app.network.ApiError
import app.network.HttpStatus
import app.network.SuccessResult
import app.lanralio.AccountOperation.AccountStep.AccountStepCompletion
import app.lanralio.AccountOperation.AccountStep.AccountStepFailure
import app.lanralio.AccountOperation.AccountStep.AccountStepRequest
import app.lanralio.ConflictOperation.ConflictStep
import app.lanralio.ConflictOperation.ConflictResolution.ConflictResolutionAbort
import app.lanralio.ConflictOperation.ConflictResolution.ConflictResolutionChoice
import app.lanralio.ConflictOperation.ConflictResolution.ConflictResolutionFailure
import app.lanralio.ConflictOperation.ConflictResolution.ConflictResolutionRetry
import app.lanralio.ConflictOperation.ConflictResolution.ConflictResolutionStart
import app.lanralio.ConsentOperation.ConsentStep.ConsentCompletion
import app.lanralio.ConsentOperation.ConsentStep.ConsentFailure
import app.lanralio.ConsentOperation.ConsentStep.ConsentRequest
import app.lanralio.DismissOperation.DismissStep.DismissComplete
import app.lanralio.DismissOperation.DismissStep.DismissFailure
import app.lanralio.DismissOperation.DismissStep.DismissRequest
import app.lanralio.LinkOperation.LinkStep.LinkCompletion
import app.lanralio.LinkOperation.LinkStep.LinkFailure
import app.lanralio.LinkOperation.LinkStep.LinkRequest
import app.lanralio.RedirectOperation.RedirectStep.RedirectFailure
import app.lanralio.RedirectOperation.RedirectStep.RedirectStart
import app.lanralio.RedirectOperation.RedirectStep.RedirectTarget
import app.lanralio.LanraLio
import app.lanralio.TokenOperation.UserTokenOperation.UserTokenFailure
import app.lanralio.TokenOperation.UserTokenOperation.UserTokenRefresh
import app.lanralio.TokenOperation.UserTokenOperation.UserTokenRequest
import app.thirdparty.account.ConnectionCodeSubmitter
import app.thirdparty.account.ProviderTokenSubmitter
import app.thirdparty.account.ThirdPartyAccessTokenResponse
import app.userstate.AccountInfo
import app.userstate.DeviceFlow
import app.pushtoken.SessionCleaner
import eventbus.EventBus2
import com.ralvalor.sdk.accountkit2.internal.webview.apple.AppleSignInLauncher
import android.os.StrictMode
import org.json.JSONException
import java.util.UUID
import java.util.concurrent.CountDownLatch

/**
 * Main account service implementation.
 * Manages user authentication state, providers, and account operations.
 * Uses factory functions for dependency injection and notes slow calls through StrictMode
 * while waiting for initialization.
 */
@Suppress("TooManyFunctions", "CyclomaticComplexMethod")
internal class AccountServiceImpl(
    private val workerThread: TaskRunner,
    private val userStateRepository: UserStateRepository,
    private val accountTokenRepository: AccountTokenRepository,
    private val appleSignInHelper: AppleSignInLauncher,
    private val userStateRequestFactory: () -> DeviceFlow,
    private val signOutRequestFactory: () -> ConsentFlow,
    private val signInEmailRequestFactory: () -> AccountLoginClient,
    private val updatePasswordRequestFactory: () -> AccountClient,
    private val signUpEmailRequestFactory: () -> AccountRegistrar,
    private val signInThirdPartyFactory: () -> ProviderTokenSubmitter,
    private val conflictThirdPartyFactory: () -> ConnectionCodeSubmitter,
    private val deleteRequestFactory: () -> AccountClientHolder,
    private val resetPasswordRequestFactory: () -> AppleFlow,
    private val attachPushTokenRequestFactory: () -> SessionCleaner,
    private val magicLinkRequestFactory: () -> MagicLinkClient,
    private val magicLinkCodeSubmitFactory: () -> ConnectionCodeClient,
    private val oneTimeCodeRequestFactory: () -> OneTimeCodeRequester,
    private val oneTimeCodeSubmitFactory: () -> OneTimeCodeSubmitter,
    private val eventBus: EventBus2,
) : AuthApi {
    // Monitor guarding currentState and initialized.
    private val lock = Object()
    /**
     * Set to true only once, inside the same synchronized block that stores the first loaded
     * snapshot, and never reset. waitForInitialization loops on it, so after that point every wait
     * returns at once.
     */
    @Volatile private var initialized = false

    /**
     * Starts from StoredUserState.createInitialState() so the field always holds a snapshot. value
     * cannot return this placeholder, because it waits for initialized, and initialized becomes
     * true only after the loaded state has replaced it. Volatile so a read sees the latest
     * assignment.
     */
    @Volatile
    private var currentState: AuthSnapshot =
        buildAccountState(StoredUserState.createInitialState())

    /**
     * Guarded by its own monitor rather than lock, so adding or removing a listener never waits
     * for initialization.
     */
    private val listeners = mutableListOf<SnapshotListener>()

    /**
     * Registered by loadUserStateAsync. Every change the repository reports rebuilds currentState
     * and pushes the new snapshot to all snapshot listeners.
     */
    private val userStateListener =
        object : UserStateRepository.Listener {
            override fun onUserStateChanged(userState: StoredUserState) {
                synchronized(lock) {
                    // A change can arrive between addListener and the initialization block. In
                    // that case this waits, releasing lock through wait, until the loaded state is
                    // applied. The newer state is then assigned after the older loaded one and is
                    // not overwritten by it. Passing false skips the StrictMode note.
                    waitForInitialization(false)

                    currentState = buildAccountState(userState)
                    // Listeners run on the thread that reported the change while lock is still
                    // held. A value call from that same thread re-enters the monitor, but value
                    // calls from other threads wait until every listener has returned.
                    notifyListeners(currentState)
                }
            }
        }

    init {
        // Construction returns without touching the repository; the first load runs on
        // workerThread.
        loadUserStateAsync()
    }

    /**
     * Load the user's state asynchronously in a background thread.
     * This method is called during initialization and does not block the constructor.
     */
    private fun loadUserStateAsync() {
        // The load, the listener registration and the first snapshot all happen on workerThread,
        // never on the constructing thread.
        workerThread.execute {
            // Read outside lock, so threads parked in value only contend for the short assignment
            // below, not for the repository read.
            val accountState = userStateRepository.load()

            // Register listener BEFORE marking as initialized
            userStateRepository.addListener(userStateListener)

            // Synchronize state update and initialization signal atomically
            synchronized(lock) {
                currentState = buildAccountState(accountState)
                // notifyAll wakes every waiter, whether from value or from the repository
                // listener; each then rechecks this flag in its loop.
                initialized = true
                // Wake up any waiting threads
                @Suppress("ObjectLocksInKotlin") // Intentional: value() blocks on this monitor until initialized.
                lock.notifyAll()
            }
        }
    }

    /**
     * Copies the list under the listeners monitor and calls the callbacks outside it. A callback
     * may therefore add or remove listeners without a ConcurrentModificationException, and add or
     * remove calls from other threads are not held up by slow callbacks.
     */
    private fun notifyListeners(state: AuthSnapshot) {
        synchronized(listeners) {
            listeners.toList()
        }.forEach { listener ->
            listener.onSnapshot(state)
        }
    }

    /**
     * Used when the server answers a third-party token with a conflict. It hands a resolver to the
     * app and blocks the calling thread on a one-count latch until the app calls onAbort or
     * onContinue, possibly from another thread. Continue redeems connectionCode through
     * resolveConflictWithConnectionCode. Abort returns ContinuedWithCurrentUser without saving any
     * session.
     */
    private fun awaitThirdPartyResolution(
        operationId: String,
        type: ThirdPartyType,
        userConflictResolution: (ConflictResolver) -> Unit,
        connectionCode: String,
    ): ProviderAuthResult {
        // The app must eventually call onAbort or onContinue; until one of them counts this down,
        // the calling thread stays blocked indefinitely.
        val latch = CountDownLatch(1)
        logResolutionStarted(operationId, type)
        // Written on whatever thread runs the callback and read after await; the countDown and
        // await pair makes that write visible here.
        var resolved = false
        userConflictResolution(
            object : ConflictResolver {
                override fun onAbort() {
                    resolved = false
                    latch.countDown()
                }

                override fun onContinue() {
                    resolved = true
                    latch.countDown()
                }
            },
        )

        latch.await()
        logThirdPartyResolution(operationId, type, resolved)
        if (resolved) {
            return resolveConflictWithConnectionCode(connectionCode)
        }
        return ProviderAuthError(
            type = ProviderAuthErrorType.ContinuedWithCurrentUser,
            message = "Sign-with-third-party aborted. Continued with current user.",
        )
    }

    /**
     * Asks the app up front whether to leave a signed-in, non-anonymous account. The argument
     * named accessToken is passed on as the third-party token. On continue it signs in with a null
     * access token, so the request carries no current session. On abort it returns
     * ContinuedWithCurrentUser without contacting the server.
     */
    private fun retryThirdPartyResolution(
        operationId: String,
        type: ThirdPartyType,
        accessToken: String,
        userConflictResolution: (ConflictResolver) -> Unit,
    ): ProviderAuthResult {
        val latch = CountDownLatch(1)
        logResolutionStarted(operationId, type)
        var resolved = false
        userConflictResolution(
            object : ConflictResolver {
                override fun onAbort() {
                    resolved = false
                    latch.countDown()
                }

                override fun onContinue() {
                    resolved = true
                    latch.countDown()
                }
            },
        )

        latch.await()
        logThirdPartyResolution(operationId, type, resolved)
        if (resolved) {
            // The same callback is passed on, so if this sign-in also gets a conflict response,
            // the app is asked a second time under the same operation id.
            return signInWithThirdPartyToken(operationId, type, null, accessToken, userConflictResolution)
        }
        return ProviderAuthError(
            type = ProviderAuthErrorType.ContinuedWithCurrentUser,
            message = "Sign-with-third-party aborted. Continued with current user.",
        )
    }

    /**
     * Posts RedirectFailure with the mapped error message; sendEmailLink calls it when the
     * magic-link request returns an ApiError.
     */
    private fun logEmailSignUpFailed(
        operationId: String,
        message: String,
    ) {
        dispatchEvent(
            RedirectFailure(
                lanraLioId = operationId,
                sdkMessageError = message,
            ),
        )
    }

    /**
     * Posts RedirectTarget carrying destinationUrl; sendEmailLink sends it before making the
     * request.
     */
    private fun logEmailSignUpStarted(
        operationId: String,
        destinationUrl: String,
    ) {
        dispatchEvent(
            RedirectTarget(
                lanraLioId = operationId,
                destinationUrl = destinationUrl,
            ),
        )
    }

    /**
     * Posts RedirectStart; sendEmailLink sends it once the magic-link request succeeds.
     */
    private fun logEmailSignUpSucceeded(operationId: String) {
        dispatchEvent(
            RedirectStart(
                lanraLioId = operationId,
            ),
        )
    }

    /**
     * Posts DismissRequest; sendPasswordReset sends it before requesting the one-time code.
     */
    private fun logEmailSignInStarted(operationId: String) {
        dispatchEvent(
            DismissRequest(
                lanraLioId = operationId,
            ),
        )
    }

    /**
     * Only builds the DismissFailure event; sendPasswordReset dispatches it itself, with the raw
     * server message rather than a mapped one.
     */
    private fun buildEmailSignInFailure(
        operationId: String,
        message: String,
    ) = DismissFailure(
        lanraLioId = operationId,
        sdkMessageError = message,
    )

    /**
     * Posts DismissComplete after a successful one-time-code request in sendPasswordReset.
     */
    private fun logEmailSignInSucceeded(operationId: String) {
        dispatchEvent(
            DismissComplete(
                lanraLioId = operationId,
            ),
        )
    }

    /**
     * Posts LinkFailure; verifyCode, signInWithEmail and checkCode each pass their own fixed
     * provider id string.
     */
    private fun logEventFailed(
        operationId: String,
        message: String,
        authProviderId: String,
    ) {
        dispatchEvent(
            LinkFailure(
                lanraLioId = operationId,
                sdkMessageError = message,
                authProviderId = authProviderId,
            ),
        )
    }

    /**
     * Posts LinkRequest with the caller's provider id, before the network request of verifyCode,
     * signInWithEmail and checkCode.
     */
    private fun logEventStarted(
        operationId: String,
        authProviderId: String,
    ) {
        dispatchEvent(
            LinkRequest(
                lanraLioId = operationId,
                authProviderId = authProviderId,
            ),
        )
    }

    /**
     * Posts LinkCompletion with the user id taken from the newly saved session, not from the
     * refreshed state.
     */
    private fun logEventSucceeded(
        operationId: String,
        remoteUserId: String,
        authProviderId: String,
    ) {
        dispatchEvent(
            LinkCompletion(
                lanraLioId = operationId,
                mwmUserId = remoteUserId,
                authProviderId = authProviderId,
            ),
        )
    }

    /**
     * Posts ConsentFailure with the message of the mapped EmailSignUpError; used only by
     * signUpWithEmail.
     */
    private fun logSignUpFailed(
        operationId: String,
        message: String,
    ) {
        dispatchEvent(
            ConsentFailure(
                lanraLioId = operationId,
                sdkMessageError = message,
            ),
        )
    }

    /**
     * Posts ConsentRequest at the start of signUpWithEmail.
     */
    private fun logSignUpStarted(operationId: String) {
        dispatchEvent(ConsentRequest(operationId))
    }

    /**
     * Posts ConsentCompletion with the user id of the session returned by registration.
     */
    private fun logSignUpSucceeded(
        operationId: String,
        remoteUserId: String,
    ) {
        dispatchEvent(
            ConsentCompletion(
                lanraLioId = operationId,
                mwmUserId = remoteUserId,
            ),
        )
    }

    /**
     * Posts ConflictResolutionStart immediately before a resolver is handed to the app.
     */
    private fun logResolutionStarted(
        operationId: String,
        type: ThirdPartyType,
    ) {
        dispatchEvent(
            ConflictResolutionStart(
                operationId = operationId,
                thirdPartyType = type,
            ),
        )
    }

    /**
     * Turns the app's choice into a strategy: true becomes CONTINUE and false becomes ABORT, and
     * the choice is posted once per question asked.
     */
    private fun logThirdPartyResolution(
        operationId: String,
        type: ThirdPartyType,
        resolved: Boolean,
    ) {
        val strategy =
            if (resolved) ConflictResolutionChoice.ConflictStrategy.CONTINUE else ConflictResolutionChoice.ConflictStrategy.ABORT
        dispatchEvent(
            ConflictResolutionChoice(
                operationId = operationId,
                thirdPartyType = type,
                conflictResolutionStrategy = strategy,
            ),
        )
    }

    /**
     * Posts ConflictResolutionFailure. It serves both server errors and an abort chosen by the
     * app.
     */
    private fun logThirdPartyFailed(
        operationId: String,
        type: ThirdPartyType,
        message: String,
    ) {
        dispatchEvent(
            ConflictResolutionFailure(
                operationId = operationId,
                thirdPartyType = type,
                sdkMessageError = message,
            ),
        )
    }

    /**
     * On success it reads the repository directly rather than currentState, so the id reflects the
     * state the sign-in path just saved; currentState changes only when the repository listener
     * fires. A missing remote id is posted as "no-user-id".
     */
    private fun logThirdPartyOutcome(
        operationId: String,
        type: ThirdPartyType,
        result: ProviderAuthResult,
    ) = when (result) {
        is ProviderAuthError -> {
            logThirdPartyFailed(operationId, type, result.message)
        }

        ProviderAuthSuccess -> {
            val userId = buildAccountState(userStateRepository.load()).identity.remoteId ?: "no-user-id"
            logThirdPartySucceeded(operationId, type, userId)
        }
    }

    /**
     * Posts ConflictResolutionRetry as the first event of connectWithProvider and
     * authenticateWithCallback.
     */
    private fun logThirdPartyRequested(
        operationId: String,
        type: ThirdPartyType,
    ) {
        dispatchEvent(
            ConflictResolutionRetry(
                operationId = operationId,
                thirdPartyType = type,
            ),
        )
    }

    /**
     * Posts ConflictResolutionAbort carrying the remote user id; the third-party paths use it to
     * report a successful outcome.
     */
    private fun logThirdPartySucceeded(
        operationId: String,
        type: ThirdPartyType,
        remoteUserId: String,
    ) {
        dispatchEvent(
            ConflictResolutionAbort(
                operationId = operationId,
                thirdPartyType = type,
                mwmUserId = remoteUserId,
            ),
        )
    }

    /**
     * Only three status and kind pairs get specific types. A matching status with a different kind
     * still falls to Unknown: GONE with "user_deleted" gives UserDeleted, but GONE with any other
     * kind gives Unknown. The server message is kept in every case.
     */
    private fun mapAccountError(error: ApiError): RefreshSessionError =
        RefreshSessionError(
            type =
                when (error.status) {
                    HttpStatus.UNAUTHORIZED -> {
                        if (error.kind == "access_forbidden") {
                            RefreshSessionErrorType.AccessForbidden
                        } else {
                            RefreshSessionErrorType.Unknown
                        }
                    }

                    HttpStatus.GONE -> {
                        if (error.kind == "user_deleted") {
                            RefreshSessionErrorType.UserDeleted
                        } else {
                            RefreshSessionErrorType.Unknown
                        }
                    }

                    HttpStatus.LOCKED -> {
                        if (error.kind == "revoked_connection") {
                            RefreshSessionErrorType.RevokedConnection
                        } else {
                            RefreshSessionErrorType.Unknown
                        }
                    }

                    else -> {
                        RefreshSessionErrorType.Unknown
                    }
                },
            message = error.message,
        )

    /**
     * Only NOT_FOUND paired with "code_not_found" yields CodeNotFound; every other status or kind
     * gives Unknown, and the server message is kept.
     */
    private fun mapConnectionCodeError(error: ApiError): CodeCheckError =
        CodeCheckError(
            type =
                when (error.status) {
                    HttpStatus.NOT_FOUND -> {
                        if (error.kind == "code_not_found") {
                            CodeCheckErrorType.CodeNotFound
                        } else {
                            CodeCheckErrorType.Unknown
                        }
                    }

                    else -> {
                        CodeCheckErrorType.Unknown
                    }
                },
            message = error.message,
        )

    /**
     * Only BAD_REQUEST is inspected, and its kind picks one of three types. For example, 400 with
     * "missing_email" gives MissingEmail, while 404 with "code_not_found" gives Unknown because
     * the status does not match.
     */
    private fun mapOneTimeCodeError(error: ApiError): VerifyCodeError =
        VerifyCodeError(
            type =
                when (error.status) {
                    HttpStatus.BAD_REQUEST -> {
                        when (error.kind) {
                            "invalid_code" -> VerifyCodeErrorType.InvalidCode
                            "missing_email" -> VerifyCodeErrorType.MissingEmail
                            "code_not_found" -> VerifyCodeErrorType.CodeNotFound
                            else -> VerifyCodeErrorType.Unknown
                        }
                    }

                    else -> {
                        VerifyCodeErrorType.Unknown
                    }
                },
            message = error.message,
        )

    /**
     * Redeems the connection code that came with a conflict response. Success follows the shared
     * session tail and returns ProviderAuthSuccess. An ApiError becomes SubmitConnectionCodeFailed
     * with the server message embedded. A JSONException from building the session is not caught
     * here.
     */
    @Throws(JSONException::class)
    private fun resolveConflictWithConnectionCode(connectionCode: String): ProviderAuthResult {
        val result = conflictThirdPartyFactory().submitConnectionCode(connectionCode)

        return when (result) {
            is SuccessResult -> {
                // The cast assumes this request's success payload is an AccountTokenResponse; any
                // other payload type throws ClassCastException.
                val accountTokenResponse = result.data as AccountTokenResponse
                val accountSession = accountTokenResponse.toAccountSession()
                accountTokenRepository.saveToken(accountSession)
                // refreshSession posts its own AccountStep events and saves the fetched state
                // itself. Its result here only decides whether the minimal initial state for the
                // new user id must be written instead.
                if (refreshSession() !is RefreshSessionSuccess) {
                    userStateRepository.save(StoredUserState.createInitialState(accountSession.userId))
                }
                ProviderAuthSuccess
            }
            is ApiError -> {
                ProviderAuthError(
                    type = ProviderAuthErrorType.SubmitConnectionCodeFailed,
                    message = "Error when resolving user conflict, message: ${result.message}",
                )
            }
        }
    }

    /**
     * Submits the provider token, the optional current access token and the provider's apiName. A
     * conflict response blocks in awaitThirdPartyResolution with the returned connection code.
     * Otherwise the returned session goes through the shared tail. Every ApiError maps to Unknown
     * with the server message.
     */
    private fun signInWithThirdPartyToken(
        operationId: String,
        type: ThirdPartyType,
        accessToken: String?,
        thirdPartyToken: String,
        userConflictResolution: (ConflictResolver) -> Unit,
    ): ProviderAuthResult {
        val result = signInThirdPartyFactory().submitProviderToken(accessToken, thirdPartyToken, type.apiName)

        return when (result) {
            is SuccessResult -> {
                val thirdPartyTokenResponse = result.data as ThirdPartyAccessTokenResponse
                if (thirdPartyTokenResponse.conflict) {
                    awaitThirdPartyResolution(
                        operationId,
                        type,
                        userConflictResolution,
                        thirdPartyTokenResponse.connectionCode,
                    )
                } else {
                    val accountSession = thirdPartyTokenResponse.toSessionToken()
                    accountTokenRepository.saveToken(accountSession)
                    if (refreshSession() !is RefreshSessionSuccess) {
                        userStateRepository.save(StoredUserState.createInitialState(accountSession.userId))
                    }
                    ProviderAuthSuccess
                }
            }
            is ApiError -> {
                ProviderAuthError(ProviderAuthErrorType.Unknown, result.message)
            }
        }
    }

    /**
     * Used by sendEmailLink: BAD_REQUEST with "bad_email" gives BadEmail, and any other
     * combination gives Unknown.
     */
    private fun mapResetPasswordError(error: ApiError) =
        SendEmailLinkError(
            type =
                when (error.status) {
                    HttpStatus.BAD_REQUEST -> {
                        if (error.kind == "bad_email") {
                            SendEmailLinkErrorType.BadEmail
                        } else {
                            SendEmailLinkErrorType.Unknown
                        }
                    }
                    else -> SendEmailLinkErrorType.Unknown
                },
            message = error.message,
        )

    /**
     * UNAUTHORIZED is split by kind into EmailNotVerified and InvalidCredentials. For example, 401
     * with "invalid_credentials" gives InvalidCredentials, while any other status gives Unknown
     * whatever its kind.
     */
    private fun mapSignInError(error: ApiError) =
        EmailSignInError(
            type =
                when (error.status) {
                    HttpStatus.UNAUTHORIZED -> {
                        when (error.kind) {
                            "email_not_verified" -> EmailSignInErrorType.EmailNotVerified
                            "invalid_credentials" -> EmailSignInErrorType.InvalidCredentials
                            else -> EmailSignInErrorType.Unknown
                        }
                    }
                    else -> EmailSignInErrorType.Unknown
                },
            message = error.message,
        )

    /**
     * Three statuses are inspected: BAD_REQUEST for email format, NOT_ACCEPTABLE for password
     * rules, and CONFLICT for existing accounts. A kind is matched only under its own status: 406
     * with "password_too_short" gives PasswordTooShort, but 409 with "password_too_short" gives
     * Unknown.
     */
    private fun mapSignUpError(error: ApiError) =
        EmailSignUpError(
            type =
                when (error.status) {
                    HttpStatus.BAD_REQUEST -> {
                        if (error.kind == "email_not_valid") {
                            EmailSignUpErrorType.EmailNotValid
                        } else {
                            EmailSignUpErrorType.Unknown
                        }
                    }
                    HttpStatus.NOT_ACCEPTABLE -> {
                        when (error.kind) {
                            "password_no_special" -> EmailSignUpErrorType.PasswordNoSpecial
                            "password_too_short" -> EmailSignUpErrorType.PasswordTooShort
                            "password_no_letter" -> EmailSignUpErrorType.PasswordNoLetter
                            "password_too_long" -> EmailSignUpErrorType.PasswordTooLong
                            else -> EmailSignUpErrorType.Unknown
                        }
                    }
                    HttpStatus.CONFLICT -> {
                        when (error.kind) {
                            "email_already_exists" -> EmailSignUpErrorType.EmailAlreadyExist
                            "user_already_registered" -> EmailSignUpErrorType.UserAlreadyRegistered
                            else -> EmailSignUpErrorType.Unknown
                        }
                    }
                    else -> EmailSignUpErrorType.Unknown
                },
            message = error.message,
        )

    /**
     * Used by sendPasswordReset; it applies the same status and kind rule as mapResetPasswordError
     * but produces a PasswordResetError.
     */
    private fun mapValidateEmailError(error: ApiError) =
        PasswordResetError(
            type =
                when (error.status) {
                    HttpStatus.BAD_REQUEST -> {
                        if (error.kind == "bad_email") {
                            PasswordResetErrorType.BadEmail
                        } else {
                            PasswordResetErrorType.Unknown
                        }
                    }
                    else -> PasswordResetErrorType.Unknown
                },
            message = error.message,
        )

    /**
     * Accepts only the three lowercase provider strings, matched exactly. Any other value, such as
     * "Google", throws IllegalStateException, which propagates through resolveProvider and
     * buildAccountState to every caller, including the repository listener.
     */
    private fun toProviderType(provider: StoredUserState.ThirdPartyProvider): ProviderGroup =
        object : ProviderGroup {
            override val providerType: ThirdPartyType =
                when (provider.provider) {
                    "facebook" -> ThirdPartyType.FACEBOOK
                    "apple" -> ThirdPartyType.APPLE
                    "google" -> ThirdPartyType.GOOGLE
                    else -> throw IllegalStateException("Unsupported auth provider. Found ${provider.provider}")
                }

            override val providerUserId: String = provider.providerUserId
        }

    /**
     * Returns null when the account has no email info; resolveProvider then skips the email
     * provider.
     */
    private fun toUserStateConnection(accountInfo: AccountInfo): StoredUserState.EmailInfo? =
        if (accountInfo.emailInfo == null) {
            null
        } else {
            StoredUserState.EmailInfo(
                email = accountInfo.emailInfo.email,
                isVerified = accountInfo.emailInfo.verified,
            )
        }

    /**
     * A provider that was never updated takes createdAt as updateAt, so every stored provider has
     * a value for resolveProvider's maxByOrNull.
     */
    private fun toUserStateConnection(info: AccountInfo.ThirdPartyInfo): StoredUserState.ThirdPartyProvider =
        StoredUserState.ThirdPartyProvider(
            provider = info.provider,
            providerUserId = info.providerUserId,
            createdAt = info.createdAt,
            updateAt = info.updateAt ?: info.createdAt,
        )

    private fun createAccountProvider(emailInfo: StoredUserState.EmailInfo): AccountProvider.EmailProvider =
        object : AccountProvider.EmailProvider {
            override val emailAddress: String = emailInfo.email
            override val isVerified: Boolean = emailInfo.isVerified
        }

    /**
     * Third-party beats email, and email beats anonymous. Among third-party providers the largest
     * updateAt wins: google at 5 and apple at 9 yield APPLE even when an email is also stored.
     * With no providers, an email gives an EmailProvider; with neither, the user is AnonymousUser.
     * connectWithProvider and authenticateWithCallback compare this result with AnonymousUser to
     * decide whether to ask about a conflict first.
     */
    private fun resolveProvider(state: StoredUserState): AccountProvider {
        val latestProvider =
            state.providers
                .maxByOrNull { it.updateAt }
        return if (latestProvider != null) {
            toProviderType(latestProvider)
        } else if (state.emailInfo != null) {
            createAccountProvider(state.emailInfo)
        } else {
            AccountProvider.AnonymousUser
        }
    }

    /**
     * Maps stored state to the public snapshot; identity and status pass through unchanged, and
     * only the provider is derived.
     */
    private fun buildAccountState(state: StoredUserState): AuthSnapshot {
        val userId = state.identity
        val premiumStatus = state.status
        val accountProvider = resolveProvider(state)

        return AuthSnapshot(status = premiumStatus, provider = accountProvider, identity = userId)
    }

    private fun dispatchEvent(operation: LanraLio) {
        eventBus.post(operation)
    }

    /**
     * Must be called while holding lock, because wait requires owning the monitor; wait releases
     * it so loadUserStateAsync can enter and set initialized. With strict true, an unfinished load
     * is reported through StrictMode.noteSlowCall, which a thread policy that detects custom slow
     * calls will flag. Interrupts are swallowed and the loop keeps waiting, so interruption cannot
     * end the wait. The loop also covers spurious wakeups.
     */
    private fun waitForInitialization(strict: Boolean) {
        if (strict && !initialized) {
            StrictMode.noteSlowCall("User initializing...")
        }
        while (!initialized) {
            try {
                @Suppress("ObjectLocksInKotlin") // Intentional: releases the monitor until initialization completes.
                lock.wait()
            } catch (e: InterruptedException) {
                // Continue waiting
            }
        }
    }

    /**
     * Duplicates are ignored, so a listener added twice still gets one callback per change. A new
     * listener receives only later changes, not the current snapshot.
     */
    override fun addSnapshotListener(listener: SnapshotListener) {
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    /**
     * Only forwards the given ConflictStep to the event bus; no state or token changes here.
     */
    override fun connectAccount(event: ConflictStep) {
        dispatchEvent(event)
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    override fun removeSnapshotListener(listener: SnapshotListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Submits the emailed one-time code with its address. On success the returned session goes
     * through the shared tail, and LinkCompletion is posted with the new user id. Errors are
     * mapped by mapOneTimeCodeError, and the mapped message is posted with LinkFailure.
     */
    override fun verifyCode(
        code: String,
        email: String,
    ): VerifyCodeResult {
        val operationId = UUID.randomUUID().toString()
        logEventStarted(operationId, "mwm-one-time-code")
        val result = oneTimeCodeSubmitFactory().submitOneTimeCode(code, email)
        return when (result) {
            is SuccessResult -> {
                val accountTokenResponse = result.data as AccountTokenResponse
                val accountSession = accountTokenResponse.toAccountSession()
                accountTokenRepository.saveToken(accountSession)

                if (refreshSession() !is RefreshSessionSuccess) {
                    userStateRepository.save(StoredUserState.createInitialState(accountSession.userId))
                }
                logEventSucceeded(operationId, accountSession.userId, "mwm-one-time-code")
                VerifyCodeSuccess
            }
            is ApiError -> {
                val error = mapOneTimeCodeError(result)
                logEventFailed(operationId, error.message, "mwm-one-time-code")
                error
            }
        }
    }

    /**
     * An anonymous user signs in directly, sending the stored access token (null when none is
     * stored) with the provider token. A user whose state already has an email or third-party
     * provider is asked first through the callback and signs in without an access token only on
     * continue. Both branches post the final outcome once through logThirdPartyOutcome.
     */
    override fun connectWithProvider(
        type: ThirdPartyType,
        thirdPartyToken: String,
        userConflictResolution: (ConflictResolver) -> Unit,
    ): ProviderAuthResult {
        val operationId = UUID.randomUUID().toString()
        logThirdPartyRequested(operationId, type)
        val state = userStateRepository.load()
        val providerGroup = resolveProvider(state)

        return if (providerGroup == AccountProvider.AnonymousUser) {
            val accessToken = accountTokenRepository.getToken()?.accessToken
            signInWithThirdPartyToken(operationId, type, accessToken, thirdPartyToken, userConflictResolution).also {
                logThirdPartyOutcome(operationId, type, it)
            }
        } else {
            retryThirdPartyResolution(operationId, type, thirdPartyToken, userConflictResolution).also {
                logThirdPartyOutcome(operationId, type, it)
            }
        }
    }

    /**
     * The only server call here is SessionCleaner.clean with the push token. Each UserToken event
     * carries the remote id read from the repository before the call, or "no-user-id" when none is
     * stored. Any ApiError maps to Unknown.
     */
    override fun deleteAccount(pushToken: String): DeleteAccountResult {
        val operationId = UUID.randomUUID().toString()
        val authUserId = buildAccountState(userStateRepository.load()).identity

        val remoteUserId = authUserId.remoteId ?: "no-user-id"
        dispatchEvent(
            UserTokenRequest(
                lanraLioId = operationId,
                mwmUserId = remoteUserId,
                pushToken = pushToken,
            ),
        )
        val result = attachPushTokenRequestFactory().clean(pushToken)

        return when (result) {
            is SuccessResult -> {
                dispatchEvent(
                    UserTokenRefresh(
                        lanraLioId = operationId,
                        mwmUserId = remoteUserId,
                        pushToken = pushToken,
                    ),
                )
                DeleteAccountSuccess
            }
            is ApiError -> {
                dispatchEvent(
                    UserTokenFailure(
                        lanraLioId = operationId,
                        mwmUserId = remoteUserId,
                        pushToken = pushToken,
                        sdkMessageError = result.message,
                    ),
                )
                DeleteAccountError(DeleteAccountErrorType.Unknown, result.message)
            }
        }
    }

    /**
     * Requests a magic link for email pointing at destinationUrl. No session or user state is
     * written here. Errors use mapResetPasswordError, so only BAD_REQUEST with "bad_email" gets a
     * specific type.
     */
    override fun sendEmailLink(
        email: String,
        destinationUrl: String,
    ): SendEmailLinkResult {
        val operationId = UUID.randomUUID().toString()
        logEmailSignUpStarted(operationId, destinationUrl)
        val result = magicLinkRequestFactory().requestMagicLink(email, destinationUrl)
        return when (result) {
            is SuccessResult -> {
                logEmailSignUpSucceeded(operationId)
                SendEmailLinkSuccess
            }
            is ApiError -> {
                val error = mapResetPasswordError(result)
                logEmailSignUpFailed(operationId, error.message)
                error
            }
        }
    }

    /**
     * Sends the credentials together with the stored access token, or null when no token is
     * stored. On success the returned session replaces the stored one through the shared tail.
     * Failures are mapped by mapSignUpError and reported with ConsentFailure.
     */
    override fun signUpWithEmail(
        email: String,
        password: String,
    ): EmailSignUpResult {
        val operationId = UUID.randomUUID().toString()
        logSignUpStarted(operationId)
        val registrar = signUpEmailRequestFactory()
        val accountSession = accountTokenRepository.getToken()
        val result = registrar.register(email, password, accountSession?.accessToken)
        return when (result) {
            is SuccessResult -> {
                val accountTokenResponse = result.data as AccountTokenResponse
                val newSession = accountTokenResponse.toAccountSession()
                accountTokenRepository.saveToken(newSession)

                if (refreshSession() !is RefreshSessionSuccess) {
                    userStateRepository.save(StoredUserState.createInitialState(newSession.userId))
                }
                logSignUpSucceeded(operationId, newSession.userId)
                EmailSignUpSuccess
            }
            is ApiError -> {
                val error = mapSignUpError(result)
                logSignUpFailed(operationId, error.message)
                error
            }
        }
    }

    /**
     * Unlike signUpWithEmail, no current access token is sent. On success the returned session
     * replaces the stored one through the shared tail. Errors are mapped by mapSignInError.
     */
    override fun signInWithEmail(
        email: String,
        password: String,
    ): EmailSignInResult {
        val operationId = UUID.randomUUID().toString()
        logEventStarted(operationId, "mwm")
        val result = signInEmailRequestFactory().login(email, password)
        return when (result) {
            is SuccessResult -> {
                val accountTokenResponse = result.data as AccountTokenResponse
                val accountSession = accountTokenResponse.toAccountSession()
                accountTokenRepository.saveToken(accountSession)

                if (refreshSession() !is RefreshSessionSuccess) {
                    userStateRepository.save(StoredUserState.createInitialState(accountSession.userId))
                }
                logEventSucceeded(operationId, accountSession.userId, "mwm")
                EmailSignInSuccess
            }
            is ApiError -> {
                val error = mapSignInError(result)
                logEventFailed(operationId, error.message, "mwm")
                error
            }
        }
    }

    /**
     * Redeems a connection code directly, with no conflict step. Success stores the returned
     * session through the shared tail. Only a 404 "code_not_found" error gets a specific type.
     */
    override fun checkCode(code: String): CodeCheckResult {
        val operationId = UUID.randomUUID().toString()
        logEventStarted(operationId, "mwm-connection-code")
        val result = magicLinkCodeSubmitFactory().submitConnectionCode(code)
        return when (result) {
            is SuccessResult -> {
                val accountTokenResponse = result.data as AccountTokenResponse
                val accountSession = accountTokenResponse.toAccountSession()
                accountTokenRepository.saveToken(accountSession)

                if (refreshSession() !is RefreshSessionSuccess) {
                    userStateRepository.save(StoredUserState.createInitialState(accountSession.userId))
                }
                logEventSucceeded(operationId, accountSession.userId, "mwm-connection-code")
                CodeCheckSuccess
            }
            is ApiError -> {
                val error = mapConnectionCodeError(result)
                logEventFailed(operationId, error.message, "mwm-connection-code")
                error
            }
        }
    }

    /**
     * Apple sign-in through the injected launcher. The conflict question comes before the redirect
     * for a non-anonymous user. A second question can follow if the server still reports a
     * conflict.
     */
    override fun authenticateWithCallback(userConflictResolution: (ConflictResolver) -> Unit): ProviderAuthResult {
        val operationId = UUID.randomUUID().toString()
        val type = ThirdPartyType.APPLE
        logThirdPartyRequested(operationId, type)
        val userState = userStateRepository.load()
        val userProvider = resolveProvider(userState)

        // Choosing abort triggers the early return inside this branch, which ends the whole method
        // before any redirect starts. Choosing continue makes the branch yield null, so the Apple
        // sign-in carries no current access token.
        val accessToken =
            if (userProvider == AccountProvider.AnonymousUser) {
                accountTokenRepository.getToken()?.accessToken
            } else {
                var strategyChoice = false

                val latch = CountDownLatch(1)
                logResolutionStarted(operationId, type)
                userConflictResolution(
                    object : ConflictResolver {
                        override fun onAbort() {
                            strategyChoice = false
                            latch.countDown()
                        }

                        override fun onContinue() {
                            strategyChoice = true
                            latch.countDown()
                        }
                    },
                )

                latch.await()
                logThirdPartyResolution(operationId, type, strategyChoice)
                if (!strategyChoice) {
                    val message = "Sign-with-apple aborted. Continued with current user."
                    logThirdPartyFailed(operationId, type, message)
                    return ProviderAuthError(
                        type = ProviderAuthErrorType.ContinuedWithCurrentUser,
                        message = message,
                    )
                }
                null
            }

        // The launcher returns the redirect's result directly, so this thread waits for the whole
        // Apple sign-in. eventBus is handed over for the launcher's own use.
        val result = appleSignInHelper.requestRedirect(accessToken, eventBus)

        return when (result) {
            is SuccessResult -> {
                val thirdPartyTokenResponse = result.data as ThirdPartyAccessTokenResponse
                // For a user already asked above, this is a second question about the same
                // operation id. Its outcome is logged here, while the non-conflict branch logs
                // success itself.
                if (thirdPartyTokenResponse.conflict) {
                    awaitThirdPartyResolution(
                        operationId,
                        type,
                        userConflictResolution,
                        thirdPartyTokenResponse.connectionCode,
                    ).also {
                        logThirdPartyOutcome(operationId, type, it)
                    }
                } else {
                    val accountSession = thirdPartyTokenResponse.toSessionToken()
                    accountTokenRepository.saveToken(accountSession)
                    if (refreshSession() !is RefreshSessionSuccess) {
                        userStateRepository.save(StoredUserState.createInitialState(accountSession.userId))
                    }
                    // Unlike connectWithProvider, success here posts the session's user id
                    // directly instead of reloading the repository.
                    logThirdPartySucceeded(operationId, type, accountSession.userId)
                    ProviderAuthSuccess
                }
            }
            is ApiError -> {
                logThirdPartyFailed(operationId, type, result.message)
                ProviderAuthError(ProviderAuthErrorType.Unknown, result.message)
            }
        }
    }

    /**
     * Fetches the account from the server and rewrites the whole stored user state from it. The
     * new state reaches currentState through the repository listener. Every sign-in path and
     * signOut call this, so its AccountStep events appear nested inside their operations under a
     * separate operation id.
     */
    override fun refreshSession(): RefreshSessionResult {
        val operationId = UUID.randomUUID().toString()
        // Loaded only to supply the remote id for the request and failure events.
        val authUserId = buildAccountState(userStateRepository.load())
        val remoteUserId = authUserId.identity.remoteId ?: "no-user-id"
        dispatchEvent(
            AccountStepRequest(
                lanraLioId = operationId,
                mwmUserId = remoteUserId,
            ),
        )

        val result = userStateRequestFactory().fetchAccount()
        return when (result) {
            is SuccessResult -> {
                val accountInfo = result.data as AccountInfo
                val authState = userStateRepository.load()

                // Keeps the local identity when the remote id is unchanged or not yet known, but
                // starts a new local id when a different remote user comes back. For example,
                // stored "A" and fetched "A" keep the same local id, stored null and fetched "B"
                // keep it with remote "B", and stored "A" and fetched "B" get a new random local
                // id.
                val userId =
                    if (authState.identity?.remoteId != null && authState.identity.remoteId != (accountInfo.remoteId)) {
                        Identity(UUID.randomUUID().toString(), accountInfo.remoteId)
                    } else {
                        authState.identity.copy(remoteId = accountInfo.remoteId)
                    }

                val userStateConnection = toUserStateConnection(accountInfo)
                val userStateProviders = accountInfo.providers.map { toUserStateConnection(it) }

                // Built only from the fetched account, so the email and provider lists replace the
                // stored ones rather than being merged with them.
                val newUserState =
                    StoredUserState(
                        identity = userId,
                        status = accountInfo.status,
                        deletionCountDownDays = accountInfo.deletionCountDownDays,
                        emailInfo = userStateConnection,
                        providers = userStateProviders,
                    )

                userStateRepository.save(newUserState)
                dispatchEvent(
                    AccountStepCompletion(
                        lanraLioId = operationId,
                        mwmUserId = accountInfo.remoteId,
                    ),
                )
                RefreshSessionSuccess
            }
            is ApiError -> {
                // No account came back, so the failure event uses the remote id read before the
                // request.
                dispatchEvent(
                    AccountStepFailure(
                        lanraLioId = operationId,
                        mwmUserId = remoteUserId,
                        sdkMessageError = result.message,
                    ),
                )
                mapAccountError(result)
            }
        }
    }

    /**
     * Requests a one-time code for email and stores nothing. Events come from the Dismiss family.
     * Errors use mapValidateEmailError, so only BAD_REQUEST with "bad_email" gets a specific type.
     */
    override fun sendPasswordReset(email: String): PasswordResetResult {
        val operationId = UUID.randomUUID().toString()
        logEmailSignInStarted(operationId)
        val result = oneTimeCodeRequestFactory().requestOneTimeCode(email)
        return when (result) {
            is SuccessResult -> {
                logEmailSignInSucceeded(operationId)
                PasswordResetSuccess
            }
            is ApiError -> {
                dispatchEvent(buildEmailSignInFailure(operationId, result.message))
                mapValidateEmailError(result)
            }
        }
    }

    /**
     * The server sign-out runs before local state and tokens are wiped, and its return value is
     * not inspected; only an exception thrown from it stops the wipe. refreshSession then runs
     * with no stored token, and its result is discarded.
     */
    override fun signOut() {
        signOutRequestFactory().execute()
        userStateRepository.reset()
        accountTokenRepository.clear()
        refreshSession()
    }

    /**
     * Blocks the caller until the first background load has been applied, noting a StrictMode slow
     * call if it has to wait. After that it returns the latest snapshot read under lock.
     */
    override fun value(): AuthSnapshot =
        synchronized(lock) {
            waitForInitialization(true)
            currentState
        }
}
