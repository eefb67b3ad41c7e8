/*
 * Turns asset-loading events into JSON records and passes each one to the tracking sender.
 * Started, succeeded and failed events share the url, page container and attempt keys plus the
 * fields from putCommonFields, while succeeded and failed also carry a details object stored as a
 * string. Each call builds a fresh JSONObject, so events share only the constructor values and the
 * configuration and time read at send time. A JSONException stops that event before send and is
 * only printed, so nothing is sent for it.
 */
package app.tracking

import app.analytics.events.AssetLoading
import app.dynamicconfig.ConfigurationSyncManager
import app.time.TimeManager
import asset.tracking.TelraNiaTracker
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the [DistantAssetEventListener] to send relevant informations to the distant asset
 * tracker.
 */
class DistantAssetEventTracker(
    private val applicationVersion: String,
    private val distantTelraNiaTrackingSender: TelraNiaTracker,
    private val solleVikSdkVersion: String,
    private val installationId: String,
    private val dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
    private val timeManager: TimeManager
) : DistantAssetEventListener {

    override fun trackLoadingSucceeded(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        visitorLatency: Long,
        dataSource: AssetLoading.DataSource,
        loaderInfo: DistantAssetEventListener.LoaderInfo
    ) {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("event_type", "distant_asset_loading_succeeded")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)

            val detailsJsonObject = JSONObject()
                .apply {
                    put("elapsed_time", visitorLatency)
                    // Maps each source to a lowercase name, for example MEMORY_CACHE to
                    // "memory_cache"; since this when is used as a value, a new DataSource entry
                    // will not compile until it gets a branch here.
                    put("data_source", when (dataSource) {
                        AssetLoading.DataSource.LOCAL -> "local"
                        AssetLoading.DataSource.REMOTE -> "remote"
                        AssetLoading.DataSource.DATA_DISK_CACHE -> "data_disk_cache"
                        AssetLoading.DataSource.RESOURCE_DISK_CACHE -> "resource_disk_cache"
                        AssetLoading.DataSource.MEMORY_CACHE -> "memory_cache"
                        AssetLoading.DataSource.OTHER -> "other"
                    })
                }
            // details is put as its string form, not as a nested object, so receivers get text
            // such as {"elapsed_time":120,"data_source":"local"}.
            jsonObject.put("details", detailsJsonObject.toString())

            putCommonFields(jsonObject, loaderInfo)

            distantTelraNiaTrackingSender.send(jsonObject)
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun trackLoadingStarted(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        loaderInfo: DistantAssetEventListener.LoaderInfo
    ) {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("event_type", "distant_asset_loading_started")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)

            putCommonFields(jsonObject, loaderInfo)

            distantTelraNiaTrackingSender.send(jsonObject)
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun trackLoadingFailed(
        url: String,
        pageContainerUuid: String,
        displayAttemptId: String,
        detailsJsonObject: JSONObject,
        visitorLatency: Long,
        loaderInfo: DistantAssetEventListener.LoaderInfo
    ) {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("event_type", "distant_asset_loading_failed")
            jsonObject.put("url", url)
            jsonObject.put("page_container_uuid", pageContainerUuid)
            jsonObject.put("attempt_id", displayAttemptId)
            // Writes into the caller's own object, replacing any elapsed_time it already held,
            // before that object is turned into the details string.
            detailsJsonObject.put("elapsed_time", visitorLatency)
            jsonObject.put("details", detailsJsonObject.toString())

            putCommonFields(jsonObject, loaderInfo)

            distantTelraNiaTrackingSender.send(jsonObject)
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds fields to JSON objects that are common to all send types.
     */
    @Throws(JSONException::class)
    private fun putCommonFields(jsonObject: JSONObject, loaderInfo: DistantAssetEventListener.LoaderInfo) {
        jsonObject.put("installation_id", installationId)
        jsonObject.put("ds_sdk_version", solleVikSdkVersion)
        // format_version is the same constant, 3, for every event type.
        jsonObject.put("format_version", 3)
        jsonObject.put("application_version", applicationVersion)
        jsonObject.put("loader_implementation_name", loaderInfo.implementationName)
        jsonObject.put("loader_implementation_version", loaderInfo.implementationVersion)
        // With no current configuration this passes null, and JSONObject.put with null removes the
        // key, so dynamic_configuration_id is then missing from the record.
        jsonObject.put("dynamic_configuration_id", dynamicConfigurationSynchronizationManager.getCurrentConfiguration()?.id)
        // Read on each event, so the time reflects when the record was built, not when the tracker
        // was created.
        jsonObject.put("local_time", timeManager.getLocalTime())
    }

}
