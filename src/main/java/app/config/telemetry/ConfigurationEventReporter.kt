/*
 * Turns the start, failure and success of a configuration load attempt into JSON events and hands
 * them to the performance tracking sender. Each handler sets the event type, adds the shared
 * top-level fields from addBaseFields and starts its details object from buildDetails. The failure
 * and success handlers then add their own fields to that details object. Every call builds fresh
 * objects, so no state is shared between events. A JSONException anywhere in a handler means that
 * event is not sent.
 */
package app.config.telemetry

import app.manifest.AppManifest
import app.dortevik.PerformanceTrackingSender
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConfigurationEventReporter(
    private val appManifest: AppManifest,
    private val performanceTrackingSender: PerformanceTrackingSender
) : ConfigurationEventListener {

    /**
     * The start event carries only the manifest-derived details, with no elapsed time, error or
     * configuration id.
     */
    override fun onLoadStarted(loadAttemptId: String) {
        val event = JSONObject()

        try {
            event.put(KEY_EVENT_TYPE, EVENT_TYPE_CONFIG_LOADING_STARTED)
            addBaseFields(event, loadAttemptId)

            // and details
            val details = buildDetails()
            // Details are stored as a string, not a nested object, so the event's details field is
            // JSON text that consumers must parse a second time.
            event.put(KEY_DETAILS, details.toString())

            // Sending happens only if every put above succeeded, because any JSONException jumps
            // straight to the catch block.
            performanceTrackingSender.send(event)
        } catch (e: JSONException) {
            // The error is only printed and not rethrown, so the caller of the listener never
            // learns that the event was dropped.
            e.printStackTrace()
        }
    }

    override fun onLoadFailed(
        loadAttemptId: String,
        errorType: String,
        errorMessage: String,
        elapsedTime: Long
    ) {
        val event = JSONObject()

        try {
            event.put(KEY_EVENT_TYPE, EVENT_TYPE_CONFIG_LOADING_FAILED)
            addBaseFields(event, loadAttemptId)

            val details = buildDetails()

            // These extra fields must be added before details is stringified below, or they would
            // be missing from the sent event.
            details.put(KEY_DETAILS_ELAPSED_TIME, elapsedTime)
            details.put(KEY_DETAILS_ERROR_TYPE, errorType)
            details.put(KEY_DETAILS_ERROR_REASON, errorMessage)

            event.put(KEY_DETAILS, details.toString())

            performanceTrackingSender.send(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onLoadSucceeded(
        loadAttemptId: String,
        dynamicConfigurationId: String,
        elapsedTime: Long
    ) {
        val event = JSONObject()

        try {
            // Apart from the event type, this follows the same sequence as the failure handler,
            // adding elapsed time and the configuration id to the details.
            event.put(KEY_EVENT_TYPE, EVENT_TYPE_CONFIG_LOADING_SUCCEEDED)
            addBaseFields(event, loadAttemptId)

            val details = buildDetails()

            details.put(KEY_DETAILS_ELAPSED_TIME, elapsedTime)
            details.put(KEY_DETAILS_DYNAMIC_CONFIGURATION_ID, dynamicConfigurationId)

            event.put(KEY_DETAILS, details.toString())

            performanceTrackingSender.send(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    private fun addBaseFields(event: JSONObject, attemptId: String) {
        // The event's top-level fields are filled in here; local_time is read when the event is
        // built, just before send, and the format version is fixed at 1.
        event.apply {
            // The format version.
            put(KEY_FORMAT_VERSION, 1)
            // Id of the load attempt.
            put(KEY_ATTEMPT_ID, attemptId)
            // time when the event was sent
            put(KEY_LOCAL_TIME, System.currentTimeMillis())
            // Application version provided by the manifest
            put(KEY_APP_VERSION, appManifest.appVersionName)
            // version of the SDK that sends the event
            put(KEY_SDK_VERSION, appManifest.dsSdkVersion)
            // id of the current installation
            put(KEY_INSTALLATION_ID, appManifest.installationId)
        }
    }

    // others fields added to the 'details' object
    @Throws(JSONException::class)
    private fun buildDetails(): JSONObject {
        val details = JSONObject()
        // The placement map and capabilities are wrapped as a nested JSON object and array, while
        // the whole details object is later turned into a string by its caller.
        details.apply {
            // qualifier locale
            put(KEY_DETAILS_LOCALE, appManifest.qualifierLocale)
            // characterization of the device's screen size (categories)
            put(
                KEY_DETAILS_SCREEN_SIZE_CATEGORY,
                appManifest.qualifierScreenSizeCategory
            )
            // mappings from placement keys to their associated requirements set of names
            put(
                KEY_DETAILS_PLACEMENTS_TO_REQUIREMENTS,
                JSONObject(appManifest.placementKeyToRequirements)
            )
            // enabled capabilities in this app
            put(KEY_DETAILS_CAPABILITIES, JSONArray(appManifest.capabilities))
        }
        return details
    }

    /**
     * These strings are the field names and event types as sent; renaming one changes the emitted
     * data that downstream consumers read.
     */
    companion object {
        private val KEY_EVENT_TYPE = "event_type"
        private val KEY_FORMAT_VERSION = "format_version"
        private val KEY_ATTEMPT_ID = "attempt_id"
        private val KEY_SDK_VERSION = "ds_sdk_version"
        private val KEY_APP_VERSION = "application_version"
        private val KEY_LOCAL_TIME = "local_time"
        private val KEY_INSTALLATION_ID = "installation_id"
        private val KEY_DETAILS = "details"
        private val KEY_DETAILS_LOCALE = "locale"
        private val KEY_DETAILS_SCREEN_SIZE_CATEGORY = "qualifier_screen_size_category"
        private val KEY_DETAILS_PLACEMENTS_TO_REQUIREMENTS = "placement_key_to_requirements"
        private val KEY_DETAILS_CAPABILITIES = "capabilities"
        private val KEY_DETAILS_ELAPSED_TIME = "elapsed_time"
        private val KEY_DETAILS_DYNAMIC_CONFIGURATION_ID = "dynamic_configuration_id"
        private val KEY_DETAILS_ERROR_TYPE = "error_type"
        private val KEY_DETAILS_ERROR_REASON = "error_reason"
        private val EVENT_TYPE_CONFIG_LOADING_STARTED = "ds3_configuration_loading_started"
        private val EVENT_TYPE_CONFIG_LOADING_FAILED = "ds3_configuration_loading_failed"
        private val EVENT_TYPE_CONFIG_LOADING_SUCCEEDED = "ds3_configuration_loading_succeeded"
    }
}
