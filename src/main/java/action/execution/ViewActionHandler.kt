/*
 * Sends a TripleLinkAction's three url targets to an asset loader and reports each load as
 * tracking events. applyAction checks the view first, then applyDrawableAction handles background
 * and foreground for any view before the primary target is routed by view type. Every load gets a
 * fresh uuid and start time, kept by its listener so the finish event reports timeManager.now()
 * minus start. Targets that are not UrlLinkTarget throw IllegalStateException, and absent targets
 * are skipped.
 */
package action.execution

import actions.TripleLinkAction
import android.app.Activity
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.analytics.events.AssetLoading
import app.tracking.DistantAssetEventListener
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import identity.UuidManager
import time.TimeManager
import org.json.JSONException
import org.json.JSONObject
import ui.overlay.ViewDimOverlay

/**
 * Loads a TripleLinkAction's url targets into a view. The secondary target becomes the background,
 * the tertiary the foreground, and the primary the ImageView content or the video reader's
 * placeholder. Each load is tracked as a start event followed by a success or failure carrying the
 * elapsed time.
 */
class ViewActionHandler(
    private val distantTelraNiaTrackingManager: DistantAssetEventListener,
    private val imageLoader: AssetLoading,
    private val pageContainerUuid: String,
    private val timeManager: TimeManager,
    private val uuidManager: UuidManager,
) {

    /**
     * Built once from the loader's name and version and attached to every started, succeeded and
     * failed event.
     */
    private val trackingInfo = DistantAssetEventListener.LoaderInfo(imageLoader.getLibraryName(), imageLoader.getLibraryVersion())

    fun applyAction(view: View, action: TripleLinkAction) {
        // Layout previews in edit mode get no loads and no tracking events.
        if (view.isInEditMode) {
            return
        }
        // The view's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        val activity = view.context as Activity
        // Checked before any load starts, so a destroyed Activity fails the whole call with no
        // started event tracked.
        if (activity.isDestroyed) {
            throw IllegalStateException("Activity should not be destroyed or may crash on ImageLoader clients like Glide v4")
        }

        // Background and foreground apply to every view type; a view that is neither ImageView nor
        // SolleVikVideoReaderView gets only these, and its primary target is ignored.
        applyDrawableAction(view, action)
        if (view is ImageView) {
            applyImageAction(view, action)
        } else if (view is SolleVikVideoReaderView) {
            applyAction(view, action)
        }
    }

    private fun applyImageAction(
        view: ImageView,
        action: TripleLinkAction,
    ) {
        // A missing primary target is not an error: the image keeps its content and nothing is
        // tracked.
        val primaryAction = action.primaryAction ?: return

        // The type check runs before a uuid is generated or an event is sent, so a rejected target
        // leaves no started event behind.
        if (primaryAction !is TripleLinkAction.UrlLinkTarget) {
            throw IllegalStateException("Src type not supported: ${primaryAction::class.java.canonicalName}")
        }

        val url = primaryAction.url
        val uuid = uuidManager.generateUuid()
        val start = timeManager.now()
        distantTelraNiaTrackingManager.trackLoadingStarted(url, pageContainerUuid, uuid, trackingInfo)

        // Paired with ImageLoadListener, which calls onAttach on either outcome.
        ViewDimOverlay.onShow(view)
        // With a url that VectorDrawableLoader already cached, the listener runs before loadImage
        // returns.
        imageLoader.loadImage(url, view, ImageLoadListener(view, url, uuid, start))
    }

    /**
     * The video reader's own image is its placeholder, as in ImageSetApplier; the primary target
     * feeds it. The smart cast in the public applyAction resolves to this overload.
     */
    private fun applyAction(
        view: SolleVikVideoReaderView,
        action: TripleLinkAction,
    ) {
        val primaryAction = action.primaryAction ?: return
        if (primaryAction !is TripleLinkAction.UrlLinkTarget) {
            throw IllegalStateException("Src type not supported: ${primaryAction::class.java.canonicalName}")
        }
        val url = primaryAction.url
        val uuid = uuidManager.generateUuid()
        val start = timeManager.now()
        distantTelraNiaTrackingManager.trackLoadingStarted(url, pageContainerUuid, uuid, trackingInfo)
        // Unlike the other paths, this one makes no dim overlay calls, and a failure leaves the
        // placeholder unchanged.
        imageLoader.loadDrawable(view.context as Activity, url, object : AssetLoading.DrawableLoadCallback {
            override fun onDrawableLoaded(drawable: Drawable) {
                // Success always reports DataSource.OTHER because the drawable callback carries no
                // data source.
                distantTelraNiaTrackingManager.trackLoadingSucceeded(
                    url, pageContainerUuid, uuid, timeManager.now() - start, AssetLoading.DataSource.OTHER, trackingInfo
                )
                view.setSourcePlaceHolder(drawable)
            }

            override fun onDrawableLoadFailed(e: Exception?) {
                val errorReason = JSONObject()
                // A null exception or message sends an empty error object.
                if (e?.message != null) {
                    errorReason.put("error_reason", e.message)
                }
                distantTelraNiaTrackingManager.trackLoadingFailed(
                    url, pageContainerUuid, uuid, errorReason, timeManager.now() - start, trackingInfo
                )
            }
        })
    }

    private fun applyDrawableAction(
        view: View,
        action: TripleLinkAction,
    ) {
        val backgroundAction = action.secondaryAction
        if (backgroundAction != null) {

            // A non-url background throws before the foreground is looked at, so neither of them
            // loads.
            if (backgroundAction !is TripleLinkAction.UrlLinkTarget) {
                throw IllegalStateException("Src type not supported: ${backgroundAction::class.java.canonicalName}")
            }

            val url = backgroundAction.url
            val sendTrackingEventSince = timeManager.now()

            val requestId = uuidManager.generateUuid()
            distantTelraNiaTrackingManager.trackLoadingStarted(url, pageContainerUuid, requestId, trackingInfo)

            // Background loading calls onShow here and onAttach when it completes, while the
            // foreground below uses onHide and then onDetach.
            ViewDimOverlay.onShow(view)
            imageLoader.loadDrawable(view.context as Activity, url, BackgroundLoadListener(view, url, requestId, sendTrackingEventSince))
        }

        // Foreground and background load independently, each with its own uuid and listener, so
        // they can complete in either order.
        val foregroundAction = action.tertiaryAction
        if (foregroundAction != null) {

            if (foregroundAction !is TripleLinkAction.UrlLinkTarget) {
                throw IllegalStateException("Src type not supported: ${foregroundAction::class.java.canonicalName}")
            }
            val url = foregroundAction.url
            val requestId = uuidManager.generateUuid()

            val sendTrackingEventSince = timeManager.now()
            distantTelraNiaTrackingManager.trackLoadingStarted(url, pageContainerUuid, requestId, trackingInfo)

            ViewDimOverlay.onHide(view)
            imageLoader.loadDrawable(view.context as Activity, url, ForegroundLoadListener(view, url, requestId, sendTrackingEventSince))
        }
    }

    /**
     * An inner class, so it reads the handler's tracker, page container uuid, clock and
     * trackingInfo and keeps only per-load data.
     */
    private inner class ImageLoadListener(
        private val view: ImageView,
        private val url: String,
        private val uuid: String,
        private val start: Long,
    ) : AssetLoading.ImageLoadCallback {

        override fun onLoadFailed(error: String?) {
            // The overlay is updated before tracking on both outcomes.
            ViewDimOverlay.onAttach(view)
            val errorReason = JSONObject()
            try {
                // In org.json, put with a null value removes the key, so a null error gives an
                // empty reason object.
                errorReason.put("error_reason", error)
            } catch (e: JSONException) {
                // The failure event is still sent even if building the reason fails.
                Log.e("SolleVik", "onLoadFailed", e)
            }
            distantTelraNiaTrackingManager.trackLoadingFailed(
                url,
                pageContainerUuid,
                uuid,
                errorReason,
                timeManager.now() - start,
                trackingInfo
            )
        }

        override fun onLoadSucceeded(dataSource: AssetLoading.DataSource, localFile: Boolean) {
            ViewDimOverlay.onAttach(view)
            // Elapsed time is now minus start, e.g. start 1000 and now 1350 report 350 in
            // timeManager's units; dataSource comes from the loader here, unlike the drawable
            // listeners, which report OTHER.
            distantTelraNiaTrackingManager.trackLoadingSucceeded(
                url,
                pageContainerUuid,
                uuid,
                timeManager.now() - start,
                dataSource,
                trackingInfo
            )
        }
    }

    /**
     * Completes a foreground load: onDetach runs on both outcomes, and the drawable is set only on
     * success.
     */
    private inner class ForegroundLoadListener(
        private val view: View,
        private val url: String,
        private val uuid: String,
        private val start: Long,
    ) : AssetLoading.DrawableLoadCallback {
        override fun onDrawableLoaded(drawable: Drawable) {
            ViewDimOverlay.onDetach(view)
            distantTelraNiaTrackingManager.trackLoadingSucceeded(
                url,
                pageContainerUuid,
                uuid,
                timeManager.now() - start,
                AssetLoading.DataSource.OTHER,
                trackingInfo
            )
            // Set after the success event is sent, so tracking does not depend on the assignment.
            view.foreground = drawable
        }

        override fun onDrawableLoadFailed(e: Exception?) {
            ViewDimOverlay.onDetach(view)
            val errorReason = JSONObject()
            // A reason is recorded only when the exception carries a message; otherwise an empty
            // object is sent.
            if (e?.message != null) {
                try {
                    errorReason.put("error_reason", e.message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            distantTelraNiaTrackingManager.trackLoadingFailed(
                url,
                pageContainerUuid,
                uuid,
                errorReason,
                timeManager.now() - start,
                trackingInfo
            )
        }
    }

    /**
     * Same shape as ForegroundLoadListener, but it calls onAttach and sets the view's background.
     */
    private inner class BackgroundLoadListener(
        private val view: View,
        private val url: String,
        private val uuid: String,
        private val start: Long,
    ) : AssetLoading.DrawableLoadCallback {
        override fun onDrawableLoaded(drawable: Drawable) {
            ViewDimOverlay.onAttach(view)
            distantTelraNiaTrackingManager.trackLoadingSucceeded(
                url,
                pageContainerUuid,
                uuid,
                timeManager.now() - start,
                AssetLoading.DataSource.OTHER,
                trackingInfo
            )
            // Replaces any background the view already had.
            view.background = drawable
        }

        override fun onDrawableLoadFailed(e: Exception?) {
            ViewDimOverlay.onAttach(view)
            val errorReason = JSONObject()
            if (e?.message != null) {
                try {
                    errorReason.put("error_reason", e.message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            distantTelraNiaTrackingManager.trackLoadingFailed(
                url,
                pageContainerUuid,
                uuid,
                errorReason,
                timeManager.now() - start,
                trackingInfo
            )
        }
    }
}
