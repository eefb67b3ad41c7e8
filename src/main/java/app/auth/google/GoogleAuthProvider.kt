/*
 * Runs a Google sign-in for the account library and reports each stage through connectAccount. The
 * constructor builds a Google client and registers activity lifecycle callbacks that keep a weak
 * reference to the latest activity owning a result registry. signIn sends a request step tagged
 * with a fresh random id. requestGoogleToken then launches the Google sign-in screen through that
 * activity and blocks until the result callback has read the ID token. A missing activity or token
 * ends in a failure step and an error result; otherwise a completion step is sent and the token
 * goes to connectWithProvider. pendingSignIn and pendingLaunchers are shared between the blocked
 * caller and the lifecycle callbacks, always under a lock on pendingLaunchers.
 */
package app.auth.google

import accountkit.AccountManager
import accountkit.AccountProvider.ProviderGroup.ThirdPartyType
import accountkit.AuthApi
import accountkit.ConflictResolver
import accountkit.AuthApi.ProviderAuthResult.ProviderAuthError.ProviderAuthErrorType
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContracts
import app.lanralio.ConflictOperation.ConflictStep
import auth2.GoogleSignInHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CountDownLatch

class GoogleAuthProvider(
    application: Application,
    serverClientId: String,
    private val accountManager: AccountManager,
) : GoogleSignInHelper {

    /**
     * Built once in init from the server client id; requestGoogleToken launches its sign-in intent
     * and signs it out after each request.
     */
    private val googleSignInClient: GoogleSignInClient
    /**
     * Held weakly so a finished activity can still be collected; null until a registry-owning
     * activity is created, started or resumed, and again after that activity is destroyed.
     */
    private var activityOwnerRef: WeakReference<ActivityResultRegistryOwner>? = null
    /**
     * One fixed key is used for every registration, so a callback registered again on a recreated
     * activity can receive the result of the first launch.
     */
    private val signInKey = "accountkit2.helper.googlesignin"
    /**
     * Non-null only while a token request waits; the lifecycle callback reads it to decide whether
     * to register it again on a recreated activity.
     */
    @Volatile
    private var pendingSignIn: ActivityResultCallback<ActivityResult>? = null
    /**
     * Collects every launcher made for the current request, the first and any made on recreated
     * activities, so all can be unregistered once the result arrives.
     */
    private val pendingLaunchers = mutableListOf<ActivityResultLauncher<Intent>>()

    init {
        googleSignInClient = createSignInClient(application, serverClientId)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                val owner = activity as? ActivityResultRegistryOwner
                if (owner != null) {
                    activityOwnerRef = WeakReference(owner)
                    synchronized(pendingLaunchers) {
                        val callback = pendingSignIn
                        if (callback != null && savedInstanceState != null) {
                            // Registers the waiting callback again only when the activity is
                            // restored from saved state, the case where the earlier launch's
                            // result can still be delivered to it.
                            pendingLaunchers.add(owner.activityResultRegistry.register(signInKey, ActivityResultContracts.StartActivityForResult(), callback))
                        }
                    }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                val ref = activityOwnerRef
                // Clears the reference only if it still points at the destroyed activity, so a
                // newer activity that already replaced it is kept.
                if (ref != null && ref.get() == activity) {
                    activityOwnerRef = null
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                val owner = activity as? ActivityResultRegistryOwner
                if (owner != null) {
                    activityOwnerRef = WeakReference(owner)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
                val owner = activity as? ActivityResultRegistryOwner
                if (owner != null) {
                    activityOwnerRef = WeakReference(owner)
                }
            }

            override fun onActivityStopped(activity: Activity) {
            }
        })
    }


    override fun signIn(
        userConflictResolution: (ConflictResolver) -> Unit
    ): AuthApi.ProviderAuthResult {
        val accountApi: AuthApi = accountManager.user
        val lanraLioId: String = UUID.randomUUID().toString()
        val thirdPartyType: ThirdPartyType = ThirdPartyType.GOOGLE
        val request = ConflictStep.ConflictStepRequest(
            lanraLioId,
            thirdPartyType
        )
        val api: AuthApi = accountManager.user
        // The request step is sent before any check, so every call reports a start even when it
        // fails right after.
        api.connectAccount(request)
        val owner: ActivityResultRegistryOwner? = this.activityOwnerRef?.get()
        // Without a live activity nothing can launch the sign-in screen, so the attempt ends with
        // an Unknown error.
        if (owner == null) {
            val errorMessage: String =
                "No activity registry owner when calling `signIn`"
            this.reportFailure(
                accountApi,
                lanraLioId,
                errorMessage
            )
            return AuthApi.ProviderAuthResult.ProviderAuthError(
                ProviderAuthErrorType.Unknown,
                errorMessage
            )
        }
        val googleToken: String? = this.requestGoogleToken(owner)
        // Null means the result carried no account, raised an ApiException, or the account had no
        // ID token.
        if (googleToken == null) {
            val errorMessage2: String =
                "Invalid Google token"
            this.reportFailure(
                accountApi,
                lanraLioId,
                errorMessage2
            )
            return AuthApi.ProviderAuthResult.ProviderAuthError(
                ProviderAuthErrorType.InvalidToken,
                errorMessage2
            )
        }
        val completionStep = ConflictStep.ConflictStepCompletion(
            lanraLioId,
            thirdPartyType
        )
        // The completion step goes out before connectWithProvider, whose result is returned
        // unchanged with userConflictResolution passed through.
        accountApi.connectAccount(completionStep)
        return accountApi.connectWithProvider(
            ThirdPartyType.GOOGLE,
            googleToken,
            userConflictResolution
        )
    }

    private fun createSignInClient(application: Application, serverClientId: String): GoogleSignInClient {
        // Asks for an ID token for the given server client id, which requestGoogleToken reads from
        // the signed-in account, and for the email address.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(serverClientId)
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(application, options)
    }

    // Blocks the calling thread until the sign-in activity returns a result.
    private fun requestGoogleToken(owner: ActivityResultRegistryOwner): String? {
        val registry = owner.activityResultRegistry
        val contract = ActivityResultContracts.StartActivityForResult()
        var token: String? = null
        val latch = CountDownLatch(1)
        // The finally block releases the waiting thread whether the account was read, an
        // ApiException was caught, or another exception escapes.
        val callback = ActivityResultCallback<ActivityResult> { result ->
            try {
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                val account = task.getResult(ApiException::class.java)
                token = account.idToken
            } catch (ignored: ApiException) {
                token = null
            } finally {
                latch.countDown()
            }
        }
        val launcher = registry.register(signInKey, contract, callback)
        // Launcher and callback are published together under the lock, so a recreated activity
        // sees both.
        synchronized(pendingLaunchers) {
            pendingLaunchers.add(launcher)
            pendingSignIn = callback
        }
        launcher.launch(googleSignInClient.signInIntent)
        // The latch also makes the token written by the callback visible to this thread once await
        // returns.
        latch.await()
        synchronized(pendingLaunchers) {
            pendingSignIn = null
            // Releases every callback, including ones held by recreated activities, before the
            // next request registers under the same key.
            pendingLaunchers.forEach { it.unregister() }
            pendingLaunchers.clear()
        }
        // Signs the client out after the token is read, so no Google account stays signed in on it
        // between requests.
        googleSignInClient.signOut()
        return token
    }

    private fun reportFailure(accountApi: AuthApi, lanraLioId: String, errorMessage: String) {
        accountApi.connectAccount(
            ConflictStep.ConflictStepFailure(
                lanraLioId,
                ThirdPartyType.GOOGLE,
                errorMessage
            )
        )
    }
}
