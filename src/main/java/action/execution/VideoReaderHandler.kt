/*
 * Reports media loading for a SolleVikVideoReaderView to the DistantAssetEventListener by
 * installing a prepare listener on the view. Each attach generates one download id. The listener's
 * onPrepare records the start time and sends the started event, and the later failure or success
 * callback sends the matching event with the time elapsed since that start. Callbacks whose uri is
 * null send nothing.
 */
package action.execution

import actions.VideoReaderAction
import app.analytics.events.AssetLoading
import app.tracking.DistantAssetEventListener
import identity.UuidManager
import org.json.JSONObject
import time.TimeManager

public class VideoReaderHandler public constructor(
    distantTelraNiaTrackingManager: DistantAssetEventListener,
    pageContainerUuid: String,
    timeManager: TimeManager,
    uuidManager: UuidManager
) {
    private val performanceTracker: DistantAssetEventListener
    private val pageContainerUuid: String
    private val timeManager: TimeManager
    private val uuidManager: UuidManager
    /**
     * Fixed here rather than read from an image loader, so every video event carries the same name
     * and version.
     */
    private val trackingInfo: DistantAssetEventListener.LoaderInfo
    init {
        this.performanceTracker = distantTelraNiaTrackingManager
        this.pageContainerUuid = pageContainerUuid
        this.timeManager = timeManager
        this.uuidManager = uuidManager
                this.trackingInfo = DistantAssetEventListener.LoaderInfo("dynamic_screen_video_reader_view", "5.06.01")
    }

    /**
     * The id is generated once for each attach, so every prepare cycle that this listener sees
     * reports under the same download id.
     */
    public fun attachPrepareListener(action: VideoReaderAction): Unit {
        val videoReaderView = action.view
        if (videoReaderView.isInEditMode()) {
            return
        }

        val downloadId = uuidManager.generateUuid()

        videoReaderView.setPrepareListener(createPrepareListener(downloadId))
    }

    private fun createPrepareListener(downloadId: String): com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView.PrepareListener {
        return object : com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView.PrepareListener {
            /**
             * Shared by all three callbacks. It stays -1 until an onPrepare arrives with a
             * non-null uri, and each later onPrepare overwrites it.
             */
            private var startTime = -1L
            override fun onPrepare(uri: String?) {
                if (isNonNull(uri)) {
                    startTime = timeManager.now()
                    sendStart(uri, downloadId)
                }
            }

            override fun onPrepareFailed(uri: String?, what: Int, extra: Int) {
                if (isNonNull(uri)) {
                    // The player codes are stored both as a nested object and, under error_reason,
                    // as that object's JSON text. For example, what=1 and extra=-1004 give the
                    // reason {"what":1,"extra":-1004}.
                    val failureInfo = JSONObject()
                    val playerDetails = JSONObject()
                    playerDetails.put("what", what)
                    playerDetails.put("extra", extra)
                    failureInfo.put("android_exo_player_details", playerDetails)
                    failureInfo.put("error_reason", playerDetails.toString())
                    sendFailure(uri, downloadId, startTime, failureInfo)
                }
            }

            override fun onPrepareSucceeded(uri: String?) {
                if (isNonNull(uri)) {
                    sendSuccess(uri, downloadId, startTime)
                }
            }
        }
    }

    private fun isNonNull(value: String?) = value != null

    /**
     * The uri!! in these senders is reached only after isNonNull has returned true at every call
     * site in the listener.
     */
    private fun sendFailure(uri: String?, downloadId: String, startTime: Long, failureInfo: JSONObject) =
        performanceTracker.trackLoadingFailed(
            uri!!,
            pageContainerUuid,
            downloadId,
            failureInfo,
            timeManager.now() - startTime,
            trackingInfo
        )

    private fun sendSuccess(uri: String?, downloadId: String, startTime: Long) =
        performanceTracker.trackLoadingSucceeded(
            uri!!,
            pageContainerUuid,
            downloadId,
            timeManager.now() - startTime,
            AssetLoading.DataSource.OTHER,
            trackingInfo
        )

    private fun sendStart(uri: String?, downloadId: String) =
        performanceTracker.trackLoadingStarted(uri!!, pageContainerUuid, downloadId, trackingInfo)
}
