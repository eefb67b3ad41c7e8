/*
 * Drives a consent flow on top of the UMP SDK in two phases: loadConsentRequirement requests
 * consent info and, when consent is required, loads a form, and tryToShow later displays that form
 * on a host activity. The two phases meet through the volatile state field. Loading moves it from
 * Idle to Loading, and each outcome replaces it with Done, LoadedSuccess or LoadedFailed, which
 * releases the Loading latch that a tryToShow worker thread may be blocked on. Both the info
 * request and the form load race a scheduled timeout, and a per-step AtomicBoolean lets only the
 * first of success, failure or timeout take effect. Each step logs a JSON event tagged with a
 * random attempt id, and registered listeners receive numbered UserConsentEvent values.
 */
package app.consent2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.util.Log
import androidx.preference.PreferenceManager
import app.consent.ConsentModule
import app.scheduling.ScheduledTask
import app.scheduling.TaskScheduler
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.consent.UserConsentEvent
import com.ralvalor.sdk.adskit.consent.UserConsentListener
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * The main handler carries form display and not-shown callbacks from the tryToShow worker thread
 * onto the main thread. The scheduler runs the manual timeouts, whose delays come from
 * timeoutConfig.
 */
internal class GoogleUmpConsentManager(
    private val application: Application,
    private val resumedActivityProvider: ActivityProvider,
    private val eventLogger: EventSink,
    private val mainHandler: Handler,
    private val timeoutConfig: ConsentModule.TimeoutConfig,
    private val timeoutJobFactory: TaskScheduler,
    private val delegate: UmpSdk,
) : ConsentManager {

    /**
     * Registered listeners in insertion order; addUserConsentListener keeps out duplicates by
     * equality.
     */
    private val listeners = mutableListOf<UserConsentListener>()

    @Volatile
    private var state: ConsentState = ConsentState.Idle

    /**
     * Starts the flow at most once: any state other than Idle returns without ever calling
     * onLoadFinished.
     */
    override fun loadConsentRequirement(onLoadFinished: (Boolean) -> Unit) {
        synchronized(state) {
            if (state != ConsentState.Idle) {
                return
            }

            // Entering Loading with a fresh one-count latch makes any later tryToShow block until
            // the first outcome replaces this state.
            setState(ConsentState.Loading(CountDownLatch(1)))
        }
        // This attempt id tags every log event and both timeout jobs of this load, and startedAt
        // anchors all elapsed_time_since_updating values.
        val attemptId = UUID.randomUUID().toString()
        val startedAt = System.currentTimeMillis()
        // Failures and timeouts inside the request set LoadedFailed themselves and pass UNKNOWN,
        // which no branch below matches, so the callback then only reports false.
        requestConsentInfo(
            attemptId = attemptId,
            startedAt = startedAt,
            buildRequestParameters(tagForUnderAge = false, shouldBypassConsentRequirement = false),
            onInfoResult = { consentStatus ->
                val isConsentRequired = consentStatus == ConsentInformation.ConsentStatus.REQUIRED
                // Only a required consent leads to loading a form; other known statuses end the flow
                when (consentStatus) {
                    ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                        dispatchConsentEvent(UserConsentEvent(5))
                        setState(ConsentState.Done)
                    }

                    // State stays Loading here until the form load stores LoadedSuccess or
                    // LoadedFailed, so onLoadFinished(true) below can run before the form is
                    // ready.
                    ConsentInformation.ConsentStatus.REQUIRED -> {
                        loadFormAndShow(attemptId, startedAt)
                    }

                    ConsentInformation.ConsentStatus.OBTAINED -> {
                        // The event number depends on the stored preference check: a stored value
                        // of eleven characters with no '0' yields 4, and an empty one yields 5.
                        dispatchConsentEvent(UserConsentEvent(if (hasStoredConsent()) 4 else 5))
                        setState(ConsentState.Done)
                    }
                }
                onLoadFinished(isConsentRequired)
            }
        )
    }

    /**
     * Returns at once, because the work runs on a new thread so that waiting for a pending load
     * never blocks the caller. The activity is held weakly since that wait can outlive it.
     */
    override fun tryToShow(
        hostActivity: Activity,
        onShown: (Boolean) -> Unit,
        onNotShown: () -> Unit
    ) {
        val weakActivity = WeakReference(hostActivity)
        thread {
            val attemptId = UUID.randomUUID().toString()
            val showingStartedAt = System.currentTimeMillis()
            logConsentShowing(attemptId)
            // Waits for a pending load, then shows the loaded form or reports the failure
            while (true) {
                // Each pass re-reads the volatile state, so after a latch wait the loop runs again
                // and lands on the outcome that setState stored.
                when (val currentState = state) {
                    is ConsentState.Idle, is ConsentState.Done -> {
                        throw IllegalStateException(
                            "There is something wrong. tryToShow should never be called with current state $state"
                        )
                    }

                    is ConsentState.Loading -> {
                        // Returns once setState replaces this Loading state; the count is 1, so a
                        // single countDown is enough.
                        currentState.countDownLatch.await()
                    }

                    is ConsentState.LoadedFailed -> {
                        // Measured on the worker thread, so it includes any latch wait: a call at
                        // t=2000 released at t=2600 reports 600.
                        val elapsedTimeSinceShowingConsentFormInMillis =
                            System.currentTimeMillis() - showingStartedAt
                        // Logging and onNotShown run on the main thread, the same as on the
                        // success path.
                        mainHandler.post {
                            logConsentShowingFailure(
                                attemptId,
                                elapsedTimeSinceShowingConsentFormInMillis,
                                currentState.error
                            )
                            onNotShown()
                        }
                        return@thread
                    }

                    is ConsentState.LoadedSuccess -> {
                        val elapsedTimeSinceShowingConsentFormInMillis =
                            System.currentTimeMillis() - showingStartedAt
                        showFormOnHost(
                            weakActivity,
                            currentState.consentForm,
                            onShown,
                            onNotShown,
                            attemptId,
                            elapsedTimeSinceShowingConsentFormInMillis
                        )
                        return@thread
                    }
                }
            }
        }
    }

    /**
     * The equality check keeps each listener once, so a repeated add doesn't double its events.
     */
    override fun addUserConsentListener(userConsentListener: UserConsentListener) {
        if (userConsentListener !in listeners) {
            listeners.add(userConsentListener)
        }
    }

    override fun removeUserConsentListener(userConsentListener: UserConsentListener) {
        listeners.remove(userConsentListener)
    }

    /**
     * Runs from the info-update callback. updatingStartedAt is the info request's start, so
     * elapsed values count from there, while loadingStartedAt times the form load alone.
     */
    private fun loadFormAndShow(
        attemptId: String,
        updatingStartedAt: Long
    ) {
        val elapsedTimeSinceUpdatingConsentInfoInMillis =
            System.currentTimeMillis() - updatingStartedAt
        val loadingStartedAt = System.currentTimeMillis()
        logFormLoading(
            attemptId,
            elapsedTimeSinceUpdatingConsentInfoInMillis
        )
        // The consent information state was updated.
        // You are now ready to check if a form is available.
        val isDone = AtomicBoolean(false)
        // Shares the attempt id used by the info request's timeout job. getAndSet(true) on isDone
        // lets only the first of this timeout and the two load callbacks proceed.
        val timeoutJob = timeoutJobFactory.schedule(
            jobId = attemptId,
            delayInMs = timeoutConfig.loadConsentFormManualTimeoutMs,
            onTimeout = {
                onShowTimeout(
                    isDone,
                    loadingStartedAt,
                    updatingStartedAt,
                    attemptId
                )
            }
        )
        // Either callback cancels the timeout before it checks isDone.
        delegate.loadConsentForm(
            application,
            { consentForm ->
                onFormLoaded(
                    timeoutJob,
                    isDone,
                    loadingStartedAt,
                    updatingStartedAt,
                    attemptId,
                    consentForm
                )
            },
            { formError ->
                onFormLoadFailed(
                    timeoutJob,
                    isDone,
                    loadingStartedAt,
                    updatingStartedAt,
                    attemptId,
                    formError
                )
            }
        )
    }

    /**
     * Posts to the main thread because the activity checks and the form display in
     * showFormIfActive run there.
     */
    private fun showFormOnHost(
        activityReference: WeakReference<Activity>,
        consentForm: ConsentForm,
        onFormShown: (Boolean) -> Unit,
        onFormNotShown: () -> Unit,
        attemptId: String,
        elapsedTimeSinceShowingConsentFormInMillis: Long
    ) {
        mainHandler.post {
            showFormIfActive(
                activityReference,
                attemptId,
                elapsedTimeSinceShowingConsentFormInMillis,
                onFormNotShown,
                consentForm,
                onFormShown
            )
        }

    }

    /**
     * Logged when a required consent moves on to form loading, with the info request's duration:
     * started at 1000 and reached at 1400 gives 400.
     */
    private fun logFormLoading(
        attemptId: String,
        elapsedTimeSinceUpdatingConsentInfoInMillis: Long
    ) {
        val jsonObject = JSONObject().apply {
            put("attempt_id", attemptId)
            put(
                "elapsed_time_since_updating",
                elapsedTimeSinceUpdatingConsentInfoInMillis
            )
        }
        eventLogger.log("gdpr_google_ump_form_loading", jsonObject)
    }

    /**
     * Shared by the load failure and load timeout paths, with both values taken at failure time:
     * info started at 1000, load at 1400 and failure at 1900 give 900 and 500.
     */
    private fun logFormLoadingFailure(
        attemptId: String,
        elapsedTimeSinceUpdatingConsentInfoInMillis: Long,
        elapsedTimeInMillis: Long,
        message: String
    ) {
        val jsonObject = JSONObject().apply {
            put("attempt_id", attemptId)
            put(
                "elapsed_time_since_updating",
                elapsedTimeSinceUpdatingConsentInfoInMillis
            )
            put("elapsed_time_since_loading", elapsedTimeInMillis)
            put("message", message)
        }
        eventLogger.log("gdpr_google_ump_form_loading_failure", jsonObject)
    }

    /**
     * Logged once a form arrives before the timeout, with the same two durations as the failure
     * event.
     */
    private fun logFormLoadingSuccess(
        attemptId: String,
        elapsedTimeSinceUpdatingConsentInfoInMillis: Long,
        elapsedTimeInMillis: Long
    ) {
        val jsonObject = JSONObject().apply {
            put("attempt_id", attemptId)
            put(
                "elapsed_time_since_updating", elapsedTimeSinceUpdatingConsentInfoInMillis
            )
            put("elapsed_time_since_loading", elapsedTimeInMillis)
        }
        eventLogger.log("gdpr_google_ump_form_loading_success", jsonObject)
    }

    private fun logInfoUpdating(
        attemptId: String
    ) {
        val jsonObject = JSONObject().apply {
            put("attempt_id", attemptId)
        }
        eventLogger.log("gdpr_google_ump_info_updating", jsonObject)
    }

    /**
     * Used by the info timeout, info failure and null-activity paths, with either the LoadedFailed
     * error text or a fixed message.
     */
    private fun logInfoUpdatingFailure(
        attemptId: String,
        elapsedTimeSinceUpdatingConsentInfoInMillis: Long,
        message: String
    ) {
        val jsonObject = JSONObject().apply {
            put("attempt_id", attemptId)
            put(
                "elapsed_time_since_updating",
                elapsedTimeSinceUpdatingConsentInfoInMillis
            )
            put("message", message)
        }
        eventLogger.log("gdpr_google_ump_info_updating_failure", jsonObject)
    }

    private fun logInfoUpdatingSuccess(
        attemptId: String,
        elapsedTimeSinceUpdatingConsentInfoInMillis: Long
    ) {
        val jsonObject = JSONObject().apply {
            put("attempt_id", attemptId)
            put(
                "elapsed_time_since_updating",
                elapsedTimeSinceUpdatingConsentInfoInMillis
            )
        }
        eventLogger.log("gdpr_google_ump_info_updating_success", jsonObject)
    }

    /**
     * Logged from the tryToShow thread before any waiting, so it is sent even when the load later
     * fails.
     */
    private fun logConsentShowing(
        attemptId: String
    ) {
        val jsonObject = JSONObject().apply {
            put("attempt_id", attemptId)
        }
        eventLogger.log("gdpr_google_ump_consent_showing", jsonObject)
    }

    /**
     * Reached from a LoadedFailed state or when the host activity is gone, finishing or destroyed.
     */
    private fun logConsentShowingFailure(
        attemptId: String,
        elapsedTimeSinceShowingConsentFormInMillis: Long,
        message: String
    ) {
        val jsonObject = JSONObject().apply {
            put("attempt_id", attemptId)
            put("elapsed_time_since_showing", elapsedTimeSinceShowingConsentFormInMillis)
            put("message", message)
        }
        eventLogger.log("gdpr_google_ump_consent_showing_failure", jsonObject)
    }

    private fun logConsentShowingSuccess(
        attemptId: String,
        elapsedTimeSinceShowingConsentFormInMillis: Long
    ) {
        val jsonObject = JSONObject().apply {
            put("attempt_id", attemptId)
            put("elapsed_time_since_showing", elapsedTimeSinceShowingConsentFormInMillis)
        }
        eventLogger.log("gdpr_google_ump_consent_showing_success", jsonObject)
    }

    /**
     * Sent just before the form is shown, ahead of the result event from notifyConsentResult.
     */
    private fun notifyConsentShown() {
        dispatchConsentEvent(UserConsentEvent(1))
    }

    /**
     * Picks the event number from hasStoredConsent as read after the form is dismissed.
     */
    private fun notifyConsentResult(isConsentFlowCompletedWithYesOrNoResult: Boolean) {
        if (isConsentFlowCompletedWithYesOrNoResult) {
            dispatchConsentEvent(UserConsentEvent(2))
        } else {
            dispatchConsentEvent(UserConsentEvent(3))
        }
    }

    /**
     * Counts down the outgoing Loading latch after replacing state, so tryToShow wakes up and
     * reads the new state.
     */
    private fun setState(newState: ConsentState) {
        // The previous state is read and replaced in one block, so the latch counted down is
        // always the one the outgoing Loading state held.
        synchronized(state) {
            val previousState = state
            state = newState
            (previousState as? ConsentState.Loading)?.let {
                it.countDownLatch.countDown()
            }
        }
    }

    /**
     * Runs on the main thread. The activity may have gone away during the latch wait, so it is
     * checked again before showing.
     */
    private fun showFormIfActive(
        activityReference: WeakReference<Activity>,
        attemptId: String,
        elapsedTimeSinceShowingConsentFormInMillis: Long,
        onFormNotShown: () -> Unit,
        consentForm: ConsentForm,
        onFormShown: (Boolean) -> Unit
    ) {
        val activity = activityReference.get()
        if (activity == null) {
            logConsentShowingFailure(
                attemptId, elapsedTimeSinceShowingConsentFormInMillis,
                "Host activity is now null."
            )

            onFormNotShown()
            return
        }
        if (!activity.isFinishing && !activity.isDestroyed) {
            logConsentShowingSuccess(attemptId, elapsedTimeSinceShowingConsentFormInMillis)
            notifyConsentShown()
            // The dismissal callback reads the stored preference only after the form closes, and
            // onFormShown gets the same boolean that was sent to listeners. State stays
            // LoadedSuccess.
            consentForm.show(activity) {
                val isConsentFlowCompletedWithYesOrNoResult = hasStoredConsent()
                notifyConsentResult(isConsentFlowCompletedWithYesOrNoResult)
                onFormShown(isConsentFlowCompletedWithYesOrNoResult)
            }
            return
        }
        logConsentShowingFailure(
            attemptId, elapsedTimeSinceShowingConsentFormInMillis,
            "Host activity is finishing or is destroyed."
        )
        onFormNotShown()
    }

    /**
     * Cancels the timeout first, then returns early if the timeout already fired, which leaves the
     * LoadedFailed state the timeout stored.
     */
    private fun onFormLoaded(
        onShowTimeout: ScheduledTask,
        isDone: AtomicBoolean,
        loadingStartedAt: Long,
        updatingStartedAt: Long,
        attemptId: String,
        consentForm: ConsentForm
    ) {
        onShowTimeout.cancel()
        if (isDone.getAndSet(true)) {
            return
        }
        val elapsedTimeSinceLoadingConsentFormInMillis =
            System.currentTimeMillis() - loadingStartedAt
        logFormLoadingSuccess(
            attemptId,
            System.currentTimeMillis() - updatingStartedAt,
            elapsedTimeSinceLoadingConsentFormInMillis
        )
        setState(ConsentState.LoadedSuccess(consentForm))
    }

    /**
     * Runs on the scheduler when the form load exceeds loadConsentFormManualTimeoutMs; a later SDK
     * callback finds isDone set and changes nothing.
     */
    private fun onShowTimeout(
        isDone: AtomicBoolean,
        loadingStartedAt: Long,
        updatingStartedAt: Long,
        attemptId: String
    ) {
        if (isDone.getAndSet(true)) {
            return
        }
        val elapsedTimeSinceLoadingConsentFormInMillis =
            System.currentTimeMillis() - loadingStartedAt
        val elapsedTimeSinceUpdatingConsentInfoInMillis =
            System.currentTimeMillis() - updatingStartedAt
        val failedState = ConsentState.LoadedFailed("manual_timeout_triggered")
        logFormLoadingFailure(
            attemptId,
            elapsedTimeSinceUpdatingConsentInfoInMillis,
            elapsedTimeSinceLoadingConsentFormInMillis,
            failedState.error
        )
        setState(failedState)
    }

    /**
     * Same as onFormLoaded, except that the FormError becomes a LoadedFailed whose text is built
     * from its code and message.
     */
    private fun onFormLoadFailed(
        onShowTimeout: ScheduledTask,
        isDone: AtomicBoolean,
        loadingStartedAt: Long,
        updatingStartedAt: Long,
        attemptId: String,
        formError: FormError
    ) {
        onShowTimeout.cancel()
        if (isDone.getAndSet(true)) {
            return
        }
        val elapsedTimeSinceLoadingConsentFormInMillis =
            System.currentTimeMillis() - loadingStartedAt
        val elapsedTimeSinceUpdatingConsentInfoInMillis =
            System.currentTimeMillis() - updatingStartedAt
        val failedState = ConsentState.LoadedFailed(formError)
        logFormLoadingFailure(
            attemptId,
            elapsedTimeSinceUpdatingConsentInfoInMillis,
            elapsedTimeSinceLoadingConsentFormInMillis,
            failedState.error
        )
        setState(failedState)
    }

    /**
     * The flags are exclusive. With bypass set, the debug settings are applied and the under-age
     * tag is not set; otherwise only the tag is set.
     */
    private fun buildRequestParameters(
        tagForUnderAge: Boolean,
        shouldBypassConsentRequirement: Boolean
    ): ConsentRequestParameters {
        return if (shouldBypassConsentRequirement) {
            ConsentRequestParameters.Builder()
                .setConsentDebugSettings(buildDebugSettings(application))
                .build()
        } else {
            ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(tagForUnderAge)
                .build()
        }
    }


    /**
     * Needs the currently resumed activity because the SDK request takes one. With no activity,
     * the failure is reported synchronously and no timeout is scheduled.
     */
    private fun requestConsentInfo(
        attemptId: String,
        startedAt: Long,
        parameters: ConsentRequestParameters,
        onInfoResult: (Int) -> Unit
    ) {
        val activity = resumedActivityProvider.currentActivity
        logInfoUpdating(attemptId)
        if (activity != null) {
            val isDone = AtomicBoolean(false)
            // Timeout guard for the request; onInfoUpdated and onInfoUpdateFailed cancel it, and
            // whichever of the three sets isDone first takes effect.
            val onTimeout = timeoutJobFactory.schedule(
                jobId = attemptId,
                delayInMs = timeoutConfig.requestInfoUpdateManualTimeoutMs,
                onTimeout = {
                    onRequestTimeout(isDone, startedAt, onInfoResult, attemptId)
                }
            )
            val consentInformation = delegate.getConsentInformation(activity)
            consentInformation
                .requestConsentInfoUpdate(
                    activity,
                    parameters,
                    {
                        onInfoUpdated(
                            onTimeout,
                            isDone,
                            startedAt,
                            onInfoResult,
                            attemptId,
                            consentInformation
                        )
                    },
                    { formError ->
                        onInfoUpdateFailed(
                            onTimeout,
                            isDone,
                            startedAt,
                            onInfoResult,
                            attemptId,
                            formError
                        )
                    }
                )
            return
        }
        logInfoUpdatingFailure(
            attemptId,
            System.currentTimeMillis() - startedAt,
            "The referenced activity is null."
        )
        val errorMessage = "The referenced activity is null."
        // State is set before onInfoResult so that a tryToShow waiting on the latch sees
        // LoadedFailed. UNKNOWN then matches no branch, so onLoadFinished gets false.
        setState(ConsentState.LoadedFailed(errorMessage))
        onInfoResult(ConsentInformation.ConsentStatus.UNKNOWN)
        Log.e(TAG, errorMessage)
    }

    /**
     * Fires after requestInfoUpdateManualTimeoutMs if neither SDK callback arrived first. Like the
     * null-activity path, it sets the failure state before reporting UNKNOWN.
     */
    private fun onRequestTimeout(
        isDone: AtomicBoolean,
        startedAt: Long,
        onInfoResult: (Int) -> Unit,
        attemptId: String
    ) {
        if (isDone.getAndSet(true)) {
            return
        }
        val elapsedTimeSinceUpdatingConsentInfoInMillis =
            System.currentTimeMillis() - startedAt
        val failedState = ConsentState.LoadedFailed("manual_timeout_triggered")
        logInfoUpdatingFailure(
            attemptId,
            elapsedTimeSinceUpdatingConsentInfoInMillis,
            failedState.error
        )
        setState(failedState)
        onInfoResult(ConsentInformation.ConsentStatus.UNKNOWN)
    }

    /**
     * Accepts only strings of exactly 11 characters with no '0': "11111111111" passes, while
     * "1111111111" (10 characters) or "11111111011" fails, and an empty string fails on length.
     */
    private fun isValidConsentString(consentString: String): Boolean {
        return consentString.length == 11 && !consentString.contains("0")
    }

    /**
     * Forces the EEA debug geography and registers one test device id for the request.
     */
    private fun buildDebugSettings(context: Context): ConsentDebugSettings {
        return ConsentDebugSettings.Builder(context)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
            .build()
    }

    /**
     * Reads the default shared preferences under the IAB TCF purpose-consents key. A missing value
     * becomes an empty string, which fails validation.
     */
    private fun hasStoredConsent(): Boolean {
        val consentTcf: String =
            PreferenceManager.getDefaultSharedPreferences(application)
                .getString("IABTCF_PurposeConsents", "") ?: ""
        return isValidConsentString(consentTcf)
    }

    /**
     * Cancels the timeout, then stores the SDK error as LoadedFailed before reporting UNKNOWN; it
     * does nothing further if the timeout already fired.
     */
    private fun onInfoUpdateFailed(
        onTimeout: ScheduledTask,
        isDone: AtomicBoolean,
        startedAt: Long,
        onInfoResult: (Int) -> Unit,
        attemptId: String,
        formError: FormError
    ) {
        onTimeout.cancel()
        if (isDone.getAndSet(true)) {
            return
        }
        val elapsedTimeSinceUpdatingConsentInfoInMillis = System.currentTimeMillis() - startedAt
        val failedState = ConsentState.LoadedFailed(formError)
        logInfoUpdatingFailure(
            attemptId,
            elapsedTimeSinceUpdatingConsentInfoInMillis,
            failedState.error
        )
        setState(failedState)
        onInfoResult(ConsentInformation.ConsentStatus.UNKNOWN)
    }

    /**
     * Success path of the info request: forwards the SDK's current consent status and leaves any
     * state change to the branches in loadConsentRequirement.
     */
    private fun onInfoUpdated(
        onTimeout: ScheduledTask,
        isDone: AtomicBoolean,
        startedAt: Long,
        onInfoResult: (Int) -> Unit,
        attemptId: String,
        consentInformation: ConsentInformation
    ) {
        onTimeout.cancel()
        if (isDone.getAndSet(true)) {
            return
        }
        logInfoUpdatingSuccess(
            attemptId,
            System.currentTimeMillis() - startedAt
        )
        onInfoResult(consentInformation.consentStatus)
    }

    /**
     * Delivers the event synchronously to each listener in registration order, on whichever thread
     * the triggering callback ran.
     */
    private fun dispatchConsentEvent(
        consentEvent: UserConsentEvent
    ) {
        listeners.forEach { listener ->
            listener.onUserConsentEventReceived(consentEvent)
        }
    }

    companion object {
        private const val TAG = "GoogleUmpManager"
    }

    /**
     * The UMP SDK entry points the manager calls: an activity for consent information, and a
     * context plus success and failure listeners for loading the form.
     */
    interface UmpSdk {
        fun getConsentInformation(activity: Activity): ConsentInformation
        fun loadConsentForm(
            context: Context,
            onSuccess: UserMessagingPlatform.OnConsentFormLoadSuccessListener,
            onFailure: UserMessagingPlatform.OnConsentFormLoadFailureListener
        )
    }
}
