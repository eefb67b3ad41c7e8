/*
 * Reports the lifecycle of a distant in-app purchase load as JSON performance events and hands
 * each one to a PerformanceTrackingSender. Each of the three AnalyticsSink methods builds an
 * object in the same order. First it sets event_type. Then it sets a details object, which is
 * serialized to a string. Last it adds the shared fields from the app manifest and the time
 * manager before sending. logBatch reports the start with the product ids, logTimedEvent reports
 * success and logEvent reports failure with an error type. A JSONException is logged and that
 * event is not sent.
 */
package app.analytics

import android.util.Log
import app.manifest.AppManifest
import app.dortevik.PerformanceTrackingSender
import app.time.TimeManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DistantIapPerfTracker(
    private val appManifest: AppManifest,
    private val performanceTrackingSender: PerformanceTrackingSender,
    private val timeManager: TimeManager
) : AnalyticsSink {

    /**
     * Builds the "distant_iap_loading_failed" event, whose details carry the elapsed time, the
     * error type and the configuration id.
     */
    override fun logEvent(dynamicConfigurationId: String, loadAttemptId: String, errorType: String, elapsedTime: Long) {
        val json = JSONObject()

        @Suppress("TooGenericExceptionCaught")
        try {
            json.put(ANALYTICS_EVENT_TYPE, "distant_iap_loading_failed")
            // The details are stored as a JSON string nested inside the event, not as a nested
            // object, so the receiver gets one string value under "details".
            val detailsJson = JSONObject().apply {
                put(ANALYTICS_ELAPSED_TIME, elapsedTime)
                put(ANALYTICS_ERROR, errorType)
                put(ANALYTICS_DYNAMIC_CONFIGURATION_ID, dynamicConfigurationId)
            }.toString()
            json.put(ANALYTICS_DETAILS, detailsJson)
            // Adds the shared fields only after the event-specific keys; none of the key names
            // overlap, so nothing is overwritten.
            json.putCommonFields(loadAttemptId)
            performanceTrackingSender.send(json)
        } catch (e: JSONException) {
            Log.e(TAG, "Send distant iap loading failed: failed", e)
        }
    }

    /**
     * Builds the "distant_iap_loading_succeeded" event: the same shape as the failure event, but
     * without an error key.
     */
    override fun logTimedEvent(dynamicConfigurationId: String, loadAttemptId: String, elapsedTime: Long) {
        val json = JSONObject()

        @Suppress("TooGenericExceptionCaught")
        try {
            json.put(ANALYTICS_EVENT_TYPE, "distant_iap_loading_succeeded")
            val detailsJson = JSONObject().apply {
                put(ANALYTICS_ELAPSED_TIME, elapsedTime)
                put(ANALYTICS_DYNAMIC_CONFIGURATION_ID, dynamicConfigurationId)
            }.toString()
            json.put(ANALYTICS_DETAILS, detailsJson)
            json.putCommonFields(loadAttemptId)
            performanceTrackingSender.send(json)
        } catch (e: JSONException) {
            Log.e(TAG, "Send distant iap loading succeeded failed", e)
        }
    }

    /**
     * Builds the "distant_iap_loading_started" event, listing the product ids requested in this
     * attempt.
     */
    override fun logBatch(dynamicConfigurationId: String, loadAttemptId: String, productIds: List<String>) {
        val json = JSONObject()

        @Suppress("TooGenericExceptionCaught")
        try {
            json.put(ANALYTICS_EVENT_TYPE, "distant_iap_loading_started")
            val detailsJson = JSONObject().apply {
                // An empty productIds list becomes an empty JSON array, not a missing key.
                put(ANALYTICS_PRODUCT_IDS, JSONArray(productIds))
                put(ANALYTICS_DYNAMIC_CONFIGURATION_ID, dynamicConfigurationId)
            }.toString()
            json.put(ANALYTICS_DETAILS, detailsJson)
            json.putCommonFields(loadAttemptId)
            performanceTrackingSender.send(json)
        } catch (e: JSONException) {
            Log.e(TAG, "Send distant iap loading started: failed", e)
        }
    }

    /**
     * Returns the receiver, so the call chains. attempt_id ties the started event and the later
     * succeeded or failed event of one load together.
     */
    private fun JSONObject.putCommonFields(attemptId: String) = apply {
        put("application_version", appManifest.appVersionName)
        put("ds_sdk_version", appManifest.dsSdkVersion)
        put("installation_id", appManifest.installationId)
        put("attempt_id", attemptId)
        put(JSON_FORMAT_VERSION, JSON_FORMAT_VERSION_VALUE)
        // Local time is read when the event is built, not when the sender delivers it.
        put(JSON_LOCAL_TIME, timeManager.getLocalTime())
    }

    companion object {
        /**
         * Goes into every event under format_version, so a receiver can tell payload layouts
         * apart.
         */
        private const val JSON_FORMAT_VERSION_VALUE = 1

        private const val TAG = "DistantIapDorteVik"

        private const val JSON_FORMAT_VERSION = "format_version"

        private const val JSON_LOCAL_TIME = "local_time"

        private const val ANALYTICS_ERROR = "error_"
        private const val ANALYTICS_EVENT_TYPE = "event_type"
        private const val ANALYTICS_DETAILS = "details"
        private const val ANALYTICS_ELAPSED_TIME = "elapsed_time"
        private const val ANALYTICS_DYNAMIC_CONFIGURATION_ID = "dynamic_configuration_id"
        private const val ANALYTICS_PRODUCT_IDS = "product_ids"
    }
}
