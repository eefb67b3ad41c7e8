package app.tracking

import app.analytics.events.AssetLoading
import org.json.JSONObject

/**
 * Reports the start, success and failure of each remote asset a dynamic screen loads.
 */
interface DistantAssetEventListener {
    fun trackLoadingStarted(url: String, pageContainerUuid: String, displayAttemptId: String, loaderInfo: LoaderInfo)
    fun trackLoadingSucceeded(url: String, pageContainerUuid: String, displayAttemptId: String, visitorLatency: Long, dataSource: AssetLoading.DataSource, loaderInfo: LoaderInfo)
    fun trackLoadingFailed(url: String, pageContainerUuid: String, displayAttemptId: String, detailsJsonObject: JSONObject, visitorLatency: Long, loaderInfo: LoaderInfo)

    /** The loader that fetched the asset, sent with each event. */
    data class LoaderInfo(val implementationName: String, val implementationVersion: String)
}
