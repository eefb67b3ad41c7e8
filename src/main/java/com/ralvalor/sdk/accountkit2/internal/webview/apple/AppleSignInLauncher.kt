/*
 * Runs the Apple sign-in as a blocking call that returns a parsed access token. Lifecycle
 * callbacks keep a weak reference to the activity most recently created, started or resumed that
 * owns a result registry. requestRedirect registers a result launcher under a fixed key and starts
 * AppleSignInActivity with a redirect URL built from the SDK config. It then waits on a latch
 * until the result callback counts it down. Conflict-step events with one shared id go on the
 * event bus around the attempt. The call blocks its thread until the result is delivered, so it
 * must not run on the thread that delivers activity results.
 */
package com.ralvalor.sdk.accountkit2.internal.webview.apple

import accountkit.AccountProvider
import accountkit.SdkConfig
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContracts
import app.network.ApiError
import app.network.ApiResult
import app.network.HttpStatus
import app.network.SuccessResult
import app.lanralio.ConflictOperation
import app.thirdparty.account.ThirdPartyAccessTokenResponse
import eventbus.EventBus2 as EventBus
import kotlin.jvm.internal.Ref
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch

internal class AppleSignInLauncher(
    private val application: Application,
    private val baseUrl: String,
    private val accountConfig: SdkConfig
) {
    /**
     * Keep a weak reference to the current activity
     */
    private var ownerRef: WeakReference<ActivityResultRegistryOwner>? = null
    /**
     * This is a fixed registry key, so a recreated activity that registers under it again receives
     * the result of the launch that is still pending.
     */
    private val signInKey = "com.ralvalor.sdk.accountkit2.internal.network.apple"
    @Volatile
    private var pendingSignIn: ActivityResultCallback<ActivityResult>? = null
    /**
     * Every launcher registered for the current sign-in, including those from recreated screens.
     * They are all unregistered together when the wait ends, and the list itself is the lock.
     */
    private val pendingLaunchers = mutableListOf<ActivityResultLauncher<Intent>>()

    init {
        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                    (activity as? ActivityResultRegistryOwner)?.let {
                        ownerRef = WeakReference(it)
                        // A screen recreated while the sign-in is up gets its result.
                        synchronized(pendingLaunchers) {
                            val callback = pendingSignIn
                            // A non-null bundle means the activity is being restored. A fresh
                            // activity therefore does not re-register, and neither does any
                            // activity when no sign-in is pending.
                            if (callback != null && bundle != null) {
                                pendingLaunchers.add(it.activityResultRegistry.register(signInKey, ActivityResultContracts.StartActivityForResult(), callback))
                            }
                        }
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // The reference is cleared only when the destroyed activity is the one being
                    // tracked.
                    if (ownerRef?.get() == activity) {
                        ownerRef = null
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    (activity as? ActivityResultRegistryOwner)?.let {
                        ownerRef = WeakReference(it)
                    }
                }

                override fun onActivityStarted(activity: Activity) {
                    (activity as? ActivityResultRegistryOwner)?.let {
                        ownerRef = WeakReference(it)
                    }
                }

                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityStopped(activity: Activity) {}
            }
        )
    }

    fun requestRedirect(
        accessToken: String?,
        eventBus: EventBus
    ): ApiResult {
        // This id links the request event to the completion or failure event that follows.
        val conflictRequestId = UUID.randomUUID().toString()
        val providerGroup = AccountProvider.ProviderGroup.ThirdPartyType.APPLE
        eventBus.post(
            ConflictOperation.ConflictStep.ConflictStepRequest(
                operationId = conflictRequestId,
                thirdPartyType = providerGroup
            )
        )
        // When no owner is alive, the result is an ApiError, and the request event already posted
        // gets no completion or failure event.
        ownerRef?.get()?.let { owner ->
            val url = awaitRedirectUrl(owner, accessToken)
            // An empty URL covers back press, a missing URL, a null extra and any result code
            // other than 20.
            return if (url.isNotEmpty()) {
                eventBus.post(
                    ConflictOperation.ConflictStep.ConflictStepCompletion(
                        operationId = conflictRequestId,
                        thirdPartyType = providerGroup
                    )
                )
                SuccessResult(HttpStatus.SUCCESS, this.toAccessToken(url))
            } else {
                val message = "Returned URL from Apple Sign In Activity is empty"

                eventBus.post(
                    ConflictOperation.ConflictStep.ConflictStepFailure(
                        operationId = conflictRequestId,
                        thirdPartyType = providerGroup,
                        sdkMessageError = message
                    )
                )
                ApiError(HttpStatus.UNKNOWN, "unknown", message)
            }
        } ?: run {
            return ApiError(
                HttpStatus.UNKNOWN,
                "unknown",
                "Error when processing the start of the Apple Sign In Activity"
            )
        }
    }

    private fun buildRedirectUrl(accessToken: String?) =
        "$baseUrl/provider/apple/redirect?installation_id=${accountConfig.getAppConfig().installationId}" +
                "&app_key=${accountConfig.getAppConfig().appKey}" +
                "&device_type=android&device_language=${Locale.getDefault().toLanguageTag()}" +
                "&redirect_url=account-auth-flow://done" +
                (accessToken?.let {
                    "&access_token=$it"
                } ?: "")

    private fun toAccessToken(redirectUrl: String) =
        ThirdPartyAccessTokenResponse.parseRedirectUrl(redirectUrl)

    private fun awaitRedirectUrl(owner: ActivityResultRegistryOwner, accessToken: String?): String {
        val contract = ActivityResultContracts.StartActivityForResult()
        val latch = CountDownLatch(1)
        // A mutable holder lets the callback write the URL. Starting from "" means that no stored
        // URL reads as failure.
        val resultUrl = Ref.ObjectRef<String>().apply { element = "" }
        val callback = ActivityResultCallback<ActivityResult> { result ->
            handleResult(resultUrl, latch, result)
        }
        val launcher = owner.activityResultRegistry.register(signInKey, contract, callback)
        // The callback is published under the lock, so a recreation racing the launch re-registers
        // with it.
        synchronized(pendingLaunchers) {
            pendingLaunchers.add(launcher)
            pendingSignIn = callback
        }
        launcher.launch(AppleSignInActivity.createIntent(application, buildRedirectUrl(accessToken)))
        // Blocks until the sign-in activity reports its result
        latch.await()
        // Once pendingSignIn is cleared under the same lock, no recreated activity adds another
        // launcher.
        synchronized(pendingLaunchers) {
            pendingSignIn = null
            pendingLaunchers.forEach { it.unregister() }
            pendingLaunchers.clear()
        }
        return resultUrl.element
    }

    private fun handleResult(
        resultUrl: Ref.ObjectRef<String>,
        latch: CountDownLatch,
        result: ActivityResult
    ) {
        // Only result code 20 stores the URL. Any result releases the wait; another code, such as
        // a screen finished by the system, leaves "" and reads as failure.
        if (result.resultCode == 20) {
            // A missing extra is stored as "".
            resultUrl.element = result.data?.getStringExtra("redirectUrlReturnedBuilt") ?: ""
        }
        latch.countDown()
    }

}
