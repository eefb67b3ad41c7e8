/*
 * Signs the current user in with Facebook and links the account through AccountManager. A
 * lifecycle callback registered in init keeps a weak reference to the most recent activity that
 * can host activity results, and signIn needs it to launch the login. signIn records a conflict
 * request step under a random id, then blocks in requestAccessToken until the login callback
 * fires. It records completion and passes the token to connectWithProvider; an early exit records
 * a failure step through failWith with the same id. Because signIn blocks, the calling thread
 * waits for the whole login.
 */
package app.facebook

import accountkit.AccountManager
import accountkit.AccountProvider
import accountkit.AuthApi
import accountkit.ConflictResolver
import accountkit.AuthApi.ProviderAuthResult.ProviderAuthError
import accountkit.AuthApi.ProviderAuthResult.ProviderAuthError.ProviderAuthErrorType
import app.account.FacebookSignInHelper
import app.lanralio.ConflictOperation
import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import androidx.activity.result.ActivityResultRegistryOwner
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CountDownLatch

class FacebookSignInHelperImpl(
    application: Application,
    private val accountManager: AccountManager
) : FacebookSignInHelper {

    /**
     * One CallbackManager serves the helper's whole lifetime; each requestAccessToken registers on
     * it and unregisters again.
     */
    private val callbackManager = CallbackManager.Factory.create()

    /**
     * The LoginManager instance is only fetched on the first sign-in.
     */
    private val loginManager: LoginManager by lazy { createLoginManager() }

    /**
     * Held weakly so a finished activity can still be collected; it stays null until an owner
     * activity is created, started or resumed.
     */
    private var ownerReference: WeakReference<ActivityResultRegistryOwner>? = null

    init {
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Created, started and resumed all overwrite the reference, so the latest owner wins:
            // if activity B resumes over A, logins launch from B.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? ActivityResultRegistryOwner)?.also {
                    ownerReference = WeakReference(it)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                (activity as? ActivityResultRegistryOwner)?.also {
                    ownerReference = WeakReference(it)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                (activity as? ActivityResultRegistryOwner)?.also {
                    ownerReference = WeakReference(it)
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Cleared only when the destroyed activity is the current one, so destroying an
                // older activity leaves a newer reference in place.
                if (ownerReference?.get() == activity) {
                    ownerReference = null
                }
            }

        })
    }

    override fun signIn(userConflictResolution: (ConflictResolver) -> Unit): AuthApi.ProviderAuthResult {
        val user = accountManager.user
        // A random id ties the request, completion and failure steps of one attempt together.
        val trackingUserId = UUID.randomUUID().toString()
        val thirdPartyType = AccountProvider.ProviderGroup.ThirdPartyType.FACEBOOK
        // The request step is recorded before any check, so every attempt has a request followed
        // by either a completion or a failure step.
        accountManager.user.connectAccount(
            ConflictOperation.ConflictStep.ConflictStepRequest(
                operationId = trackingUserId,
                thirdPartyType = thirdPartyType
            )
        )

        val activityResultRegistryOwner =
            ownerReference?.get() ?: return failWith(
                user = user,
                trackingUserId = trackingUserId,
                errorType = ProviderAuthErrorType.Unknown,
                message = "No activity registry owner when calling `signIn`"
            )

        // A null token means the login was cancelled or failed, because only onSuccess sets it.
        val token = requestAccessToken(activityResultRegistryOwner)
            ?: return failWith(user, trackingUserId, ProviderAuthErrorType.InvalidToken, "Invalid Facebook token")

        // Completion is recorded once a token exists and before connectWithProvider runs, so it
        // does not reflect whether connecting succeeds.
        user.connectAccount(
            ConflictOperation.ConflictStep.ConflictStepCompletion(
                trackingUserId,
                thirdPartyType = thirdPartyType
            )
        )
        // The provider's result is returned as is, and userConflictResolution is passed on as its
        // callback.
        return accountManager.user.connectWithProvider(
            provider = thirdPartyType,
            providerToken = token,
            callback = userConflictResolution
        )
    }

    // Blocks until the login flow reports success, cancellation or an error.
    private fun requestAccessToken(activityResultRegistryOwner: ActivityResultRegistryOwner): String? {
        // A count of one lets the first callback, whichever it is, release the await below.
        val countDownLatch = CountDownLatch(1)
        // Written by the callback and read after await; the latch makes that write visible to this
        // thread.
        var token: String? = null
        loginManager.registerCallback(callbackManager, FacebookLoginCallback(countDownLatch) {
            token = it
        })
        loginManager.logIn(
            activityResultRegistryOwner,
            callbackManager,
            listOf("public_profile")
        )
        // There is no timeout: this thread waits until success, cancel or error arrives.
        countDownLatch.await()
        // The callback is removed and the session is logged out after every attempt, so the next
        // sign-in registers a fresh callback.
        loginManager.unregisterCallback(callbackManager)
        loginManager.logOut()
        return token
    }

    private fun createLoginManager(): LoginManager {
        return LoginManager.getInstance()
    }

    /**
     * Records a failure step carrying the message, then returns an error with that same message
     * and type.
     */
    private fun failWith(
        user: AuthApi,
        trackingUserId: String,
        errorType: ProviderAuthErrorType,
        message: String
    ): ProviderAuthError {
        user.connectAccount(
            ConflictOperation.ConflictStep.ConflictStepFailure(
                operationId = trackingUserId,
                thirdPartyType = AccountProvider.ProviderGroup.ThirdPartyType.FACEBOOK,
                sdkMessageError = message
            )
        )
        return ProviderAuthError(errorType, message)
    }

    private class FacebookLoginCallback(
        private val countDownLatch: CountDownLatch,
        private val onResult: (token: String?) -> Unit,
    ) : FacebookCallback<LoginResult> {
        /**
         * onResult runs before countDown, so the token is already set when await returns.
         */
        override fun onSuccess(result: LoginResult) {
            onResult(result.accessToken.token)
            countDownLatch.countDown()
        }

        /**
         * Cancel and error count down without calling onResult, leaving the token null.
         */
        override fun onCancel() {
            countDownLatch.countDown()
        }

        override fun onError(error: FacebookException) {
            countDownLatch.countDown()
        }

    }
}
