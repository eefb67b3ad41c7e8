/*
 * Builds a consent manager backed by Google's User Messaging Platform and supplies its
 * collaborators. These are a main-looper handler, a scheduler using that handler for timeout jobs,
 * a tracker of the current activity, an adapter that forwards consent events to the event logger,
 * and a thin wrapper over the static platform calls. Building the module registers lifecycle
 * callbacks at once. Activities that were already running are only seen after they are started or
 * resumed again.
 */
package app.consent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.attribution.EventLogger
import app.consent2.ActivityProvider
import app.consent2.EventSink
import app.consent2.GoogleUmpConsentManager
import app.scheduling.HandlerTaskScheduler
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.ralvalor.sdk.adskit.consent.ConsentManager
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Depends on: app (Application), eventlogger
 * Wires adskit consent manager
 */
public class ConsentModule(
    application: Application,
    eventLogger: EventLogger,
    timeoutConfig: TimeoutConfig = TimeoutConfig(),
) {
    /**
     * Both manual timeouts default to 3000 ms and are passed to the manager unchanged.
     */
    public data class TimeoutConfig(
        val requestInfoUpdateManualTimeoutMs: Long = DEFAULT_REQUEST_INFO_UPDATE_MANUAL_TIMEOUT_MS,
        val loadConsentFormManualTimeoutMs: Long = DEFAULT_LOAD_CONSENT_FORM_MANUAL_TIMEOUT_MS,
    ) {
        companion object {
            private const val DEFAULT_REQUEST_INFO_UPDATE_MANUAL_TIMEOUT_MS = 3_000L
            private const val DEFAULT_LOAD_CONSENT_FORM_MANUAL_TIMEOUT_MS = 3_000L
        }
    }

    /**
     * One main-thread handler is shared by the manager and the timeout scheduler, so their
     * callbacks run on the same thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val handlerScheduler = HandlerTaskScheduler(mainHandler)

    public val consentManager: ConsentManager = GoogleUmpConsentManager(
        application = application,
        resumedActivityProvider = CurrentActivityTracker(application),
        eventLogger = EventLoggerAdapter(eventLogger),
        mainHandler = mainHandler,
        timeoutConfig = timeoutConfig,
        timeoutJobFactory = handlerScheduler,
        delegate = UmpConsentFormLoader(),
    )

    private class EventLoggerAdapter(
        private val eventLogger: EventLogger,
    ) : EventSink {
        override fun log(type: String, value: JSONObject) {
            // The JSON payload is flattened to its string form because the logger's custom
            // parameter takes a string value.
            eventLogger.setCustomParam(type, value.toString())
        }
    }

    /**
     * Keeps the static UserMessagingPlatform calls behind the UmpSdk interface that the manager
     * receives as its delegate.
     */
    private class UmpConsentFormLoader : GoogleUmpConsentManager.UmpSdk {
        override fun getConsentInformation(activity: Activity): ConsentInformation {
            return UserMessagingPlatform.getConsentInformation(activity)
        }

        /**
         * The deprecation warning is suppressed only for this loadConsentForm overload.
         */
        @Suppress("DEPRECATION")
        override fun loadConsentForm(
            context: Context,
            onConsentFormLoadSuccessListener: com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener,
            onConsentFormLoadFailureListener: com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadFailureListener,
        ) {
            UserMessagingPlatform.loadConsentForm(context, onConsentFormLoadSuccessListener, onConsentFormLoadFailureListener)
        }

    }

    private class CurrentActivityTracker(
        application: Application,
    ) : ActivityProvider {
        /**
         * The weak reference does not keep the activity alive, so once it is collected,
         * getCurrentActivity returns null.
         */
        private var activityReference: WeakReference<Activity>? = null

        init {
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Created, started and resumed all overwrite the reference, so the latest
                    // lifecycle event wins. For example, if A is resumed and then B is created, B
                    // is current before it resumes.
                    activityReference = WeakReference(activity)
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // The reference is cleared only when the destroyed activity is the tracked
                    // one, so destroying an older activity leaves a newer one in place.
                    activityReference?.let { ref ->
                        if (ref.get() == activity) {
                            activityReference = null
                        }
                    }
                }

                // Pause and stop are ignored, so a paused activity stays current until another
                // activity is created, started or resumed.
                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                    activityReference = WeakReference(activity)
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityStarted(activity: Activity) {
                    activityReference = WeakReference(activity)
                }

                override fun onActivityStopped(activity: Activity) {
                }
            })
        }

        override fun getCurrentActivity(): Activity? = activityReference?.get()
    }
}
