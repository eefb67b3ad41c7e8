/*
 * Applies an image-set action to an Android view: the background and foreground on any view, the
 * default image on an ImageView, and the large image as a placeholder on a
 * SolleVikVideoReaderView. Each slot may be a URL, a resource value or a ready drawable. URL slots
 * load asynchronously through AssetLoading, and each such load is reported to the
 * DistantAssetEventListener as started and then as succeeded or failed, under one generated
 * download id and with the elapsed time from timeManager. The nested listener classes keep a
 * reference back to the applier so that, when their callback fires, they can reach its private
 * tracker, page uuid, clock and loader info.
 */
package action.execution

import actions.ImageChoiceAction as ImageSetAction
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import app.analytics.events.AssetLoading
import app.analytics.events.DebugParams
import app.di.AppContainer
import app.tracking.DistantAssetEventListener
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import identity.UuidManager
import org.json.JSONException
import org.json.JSONObject
import time.TimeManager
import ui.overlay.ViewDimOverlay

/**
 * pageContainerUuid is attached to every tracking event this instance sends, so one instance
 * reports its loads under a single page id.
 */
public class ImageSetApplier public constructor(
    distantTelraNiaTrackingManager: DistantAssetEventListener,
    private val imageLoader: AssetLoading,
    private val pageContainerUuid: String,
    private val timeManager: TimeManager,
    private val uuidManager: UuidManager
) {
    private val performanceTracker: DistantAssetEventListener = distantTelraNiaTrackingManager

    /**
     * Built once at construction from the loader's own name and version, and passed with every
     * tracking event so the events say which image library did the load.
     */
    private val trackingInfo: DistantAssetEventListener.LoaderInfo =

        DistantAssetEventListener.LoaderInfo(imageLoader.getLibraryName(), imageLoader.getLibraryVersion())

    /**
     * Any View gets its background and foreground. Only an ImageView also gets the default image,
     * and only a SolleVikVideoReaderView also gets the large image.
     */
    public fun apply(view: View, action: ImageSetAction): Unit {
        // Layout-editor previews return here, so none of the template check, Activity cast,
        // loading or tracking below runs in them.
        if (view.isInEditMode()) {
            return
        }

        // Runs before any load starts, so an action with an unresolved template URL never starts a
        // request. In HIGHLIGHT_VIEWS debug mode the view is left as it is; in any other mode this
        // throws IllegalStateException.
        if (hasTemplateUrl(action)) {
            if (AppContainer.debugParamsStore().debugParams.templateMode == DebugParams.TemplateMode.HIGHLIGHT_VIEWS) {
                return
            }

            throw IllegalStateException("Template layout detected in a non template debug mode")
        }

        // The cast needs the view's context to be the Activity itself; a view created with a
        // wrapping context fails here with ClassCastException. The same cast is repeated below to
        // hand the Activity to loadDrawable.
        val baseContext = view.context as Activity
        // Checked before any load is started, so a destroyed screen fails here rather than inside
        // the image loader.
        if (baseContext.isDestroyed) {
            throw IllegalStateException("Activity should not be destroyed or may crash on ImageLoader clients like Glide v4")
        }

        // Background and foreground are applied first for every view type. The when below only
        // adds the slot that belongs to the view's class, and a view of neither class gets nothing
        // more.
        applyBackgroundAndForeground(view, action)

        when (view) {
            is ImageView -> applyImageSrc(view, action)
            is SolleVikVideoReaderView -> applyVideoPlaceholder(view, action)
        }
    }

    private fun applyImageSrc(imageView: ImageView, action: ImageSetAction) {
        // A null default image leaves the ImageView's current content untouched. Any
        // ImageSetAction subtype other than the three handled ones throws IllegalStateException
        // through error().
        when (val choiceImage = action.defaultImage) {
            is ImageSetAction.UrlImage -> run {
                val url = choiceImage.url

                // A fresh id for each load ties this started event to the single success or
                // failure event that the listener sends later.
                val downloadId = uuidManager.generateUuid()
                val startTime = timeManager.now()
                performanceTracker.trackLoadingStarted(
                    url,
                    pageContainerUuid,
                    downloadId,
                    trackingInfo
                )

                // ImageViewLoadListener calls ViewDimOverlay.onAttach when the load ends, on
                // success and on failure alike, pairing with this onShow.
                ViewDimOverlay.onShow(imageView)
                // The loader receives the ImageView and puts the image into it itself; the
                // listener only records the outcome and the timing.
                imageLoader.loadImage(
                    url = url,
                    imageView = imageView,
                    completion = ImageViewLoadListener(
                        view = imageView,
                        applier = this,
                        url = url,
                        uuid = downloadId,
                        startTime = startTime
                    )
                )
            }

            is ImageSetAction.ResIdImage -> run {
                imageView.setImageDrawable(ColorDrawable(choiceImage.resId))
            }

            is ImageSetAction.DrawableImage -> run {
                imageView.setImageDrawable(choiceImage.drawable)
            }

            null -> run {}
            else -> run {
                error("Src type not supported: ${choiceImage::class.java.canonicalName}")
            }
        }
    }

    private fun applyVideoPlaceholder(
        videoReaderView: SolleVikVideoReaderView,
        action: ImageSetAction
    ) {
        // Handles the same three source kinds as the default image, but each result goes to
        // setSourcePlaceHolder rather than to an image drawable.
        when (val largeImage = action.largeImage) {
            is ImageSetAction.UrlImage -> run {
                val url = largeImage.url

                val downloadId = uuidManager.generateUuid()
                val startTime = timeManager.now()
                performanceTracker.trackLoadingStarted(
                    url,
                    pageContainerUuid,
                    downloadId,
                    trackingInfo
                )

                // Unlike the other URL paths, this load makes no ViewDimOverlay calls, and its
                // anonymous callback captures url, downloadId and startTime directly.
                imageLoader.loadDrawable(
                    videoReaderView.context as Activity,
                    url = url,
                    completion = object : AssetLoading.DrawableLoadCallback {
                        override fun onDrawableLoaded(drawable: Drawable) {
                            // The drawable callback carries no data source, so OTHER is reported.
                            // The duration is a plain clock difference: a load started at 1000 and
                            // finished at 1250 reports 250.
                            performanceTracker.trackLoadingSucceeded(
                                url,
                                pageContainerUuid,
                                downloadId,
                                timeManager.now() - startTime,
                                AssetLoading.DataSource.OTHER,
                                trackingInfo
                            )

                            videoReaderView.setSourcePlaceHolder(drawable)
                        }

                        override fun onDrawableLoadFailed(exception: Exception?) {
                            // On failure the placeholder keeps its current value. error_reason is
                            // added only when the exception has a message, so a null exception
                            // gives empty metadata.
                            val metadata = JSONObject()
                            if (exception?.message != null)
                                try {
                                    metadata.put("error_reason", exception.message)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            performanceTracker.trackLoadingFailed(
                                url,
                                pageContainerUuid,
                                downloadId,
                                metadata,
                                timeManager.now() - startTime,
                                trackingInfo
                            )
                        }
                    }
                )
            }

            is ImageSetAction.ResIdImage -> run {
                videoReaderView.setSourcePlaceHolder(ColorDrawable(largeImage.resId))
            }

            is ImageSetAction.DrawableImage -> run {
                videoReaderView.setSourcePlaceHolder(largeImage.drawable)
            }

            null -> run {}
            else -> run {
                error("Src type not supported: ${largeImage::class.java.canonicalName}")
            }
        }
    }

    private fun applyBackgroundAndForeground(view: View, action: ImageSetAction) {
        // lightImage fills the background slot. For a URL, the background changes only when the
        // drawable arrives in BackgroundLoadListener; until then the old background stays.
        when (val background = action.lightImage) {
            is ImageSetAction.UrlImage -> run {
                val url = background.url

                val startTime = timeManager.now()
                val downloadId = uuidManager.generateUuid()
                performanceTracker.trackLoadingStarted(
                    url,
                    pageContainerUuid,
                    downloadId,
                    trackingInfo
                )

                // Paired with the onAttach that BackgroundLoadListener calls on both success and
                // failure.
                ViewDimOverlay.onShow(view)
                imageLoader.loadDrawable(
                    view.context as Activity,
                    url = url,
                    completion = BackgroundLoadListener(
                        view = view,
                        applier = this,
                        url = url,
                        uuid = downloadId,
                        startTime = startTime
                    )
                )
            }

            is ImageSetAction.ResIdImage -> run {
                view.setBackgroundColor(background.resId)
            }

            is ImageSetAction.DrawableImage -> run {
                view.background = background.drawable
            }

            null -> run {}
            else -> run {
                error("Src type not supported: ${background::class.java.canonicalName}")
            }
        }



        // darkImage fills the foreground slot independently of the background, so both URL loads
        // can be in flight at once, each with its own download id.
        when (val foreground = action.darkImage) {
            is ImageSetAction.UrlImage -> run {
                val url = foreground.url

                val downloadId = uuidManager.generateUuid()
                val startTime = timeManager.now()
                performanceTracker.trackLoadingStarted(
                    url,
                    pageContainerUuid,
                    downloadId,
                    trackingInfo
                )

                // The foreground path calls onHide here and onDetach in ForegroundLoadListener, in
                // the same way the background path calls onShow and then onAttach.
                ViewDimOverlay.onHide(view)
                imageLoader.loadDrawable(
                    view.context as Activity,
                    url = url,
                    completion = ForegroundLoadListener(
                        view = view,
                        applier = this,
                        url = url,
                        uuid = downloadId,
                        startTime = startTime
                    )
                )
            }

            is ImageSetAction.ResIdImage -> run {
                view.foreground = ColorDrawable(foreground.resId)
            }

            is ImageSetAction.DrawableImage -> run {
                view.foreground = foreground.drawable
            }

            null -> run {}
            else -> run {
                error("Src type not supported: ${foreground::class.java.canonicalName}")
            }
        }
    }

    // True when any URL still holds an unresolved "{{" template placeholder
    private fun hasTemplateUrl(action: ImageSetAction): Boolean {
        // Only UrlImage slots are checked. The as? cast turns any other kind, or a null slot, into
        // null, which counts as false, and the first matching slot returns true.
        val lightUrl = (action.lightImage as? ImageSetAction.UrlImage)
        if (lightUrl?.url?.contains("{{") == true)
            return true

        val darkUrl = (action.darkImage as? ImageSetAction.UrlImage)
        if (darkUrl?.url?.contains("{{") == true)
            return true

        val largeUrl = (action.largeImage as? ImageSetAction.UrlImage)
        if (largeUrl?.url?.contains("{{") == true)
            return true

        val defaultUrl = (action.defaultImage as? ImageSetAction.UrlImage)
        if (defaultUrl?.url?.contains("{{") == true)
            return true

        return false
    }

    /**
     * Nested rather than inner, so it holds the applier explicitly; Kotlin still lets it read the
     * applier's private members, such as performanceTracker and timeManager.
     */
    private class ImageViewLoadListener(
        private val view: ImageView,
        private val applier: ImageSetApplier,
        private val url: String,
        private val uuid: String,
        private val startTime: Long
    ) : AssetLoading.ImageLoadCallback {
        override fun onLoadFailed(reason: String?) {
            ViewDimOverlay.onAttach(view)

            val metadata = JSONObject()
            try {
                // With Android's org.json, putting a null value removes the key instead of storing
                // null, so a failure with no reason is tracked with empty metadata.
                metadata.put("error_reason", reason)
            } catch (e: JSONException) {
                Log.e("SolleVik", "onLoadFailed", e)
            }

            applier.performanceTracker.trackLoadingFailed(
                url,
                applier.pageContainerUuid,
                uuid,
                metadata,
                applier.timeManager.now() - startTime,
                applier.trackingInfo
            )
        }

        /**
         * The loader's own data source is passed through here, while the drawable listeners always
         * report OTHER. The image is already in the view, set by the loader, so nothing is
         * assigned here.
         */
        override fun onLoadSucceeded(dataSource: AssetLoading.DataSource, isCached: Boolean) {
            ViewDimOverlay.onAttach(view)

            applier.performanceTracker.trackLoadingSucceeded(
                url,
                applier.pageContainerUuid,
                uuid,
                applier.timeManager.now() - startTime,
                dataSource,
                applier.trackingInfo
            )
        }
    }

    /**
     * Receives the loaded drawable and, after tracking the success, sets it as the view's
     * background. It keeps a reference to the view until the callback fires.
     */
    private class BackgroundLoadListener(
        private val view: View,
        private val applier: ImageSetApplier,
        private val url: String,
        private val uuid: String,
        private val startTime: Long
    ) : AssetLoading.DrawableLoadCallback {
        override fun onDrawableLoaded(drawable: Drawable) {
            ViewDimOverlay.onAttach(view)

            applier.performanceTracker.trackLoadingSucceeded(
                url,
                applier.pageContainerUuid,
                uuid,
                applier.timeManager.now() - startTime,
                AssetLoading.DataSource.OTHER,
                applier.trackingInfo
            )

            // Reached only if trackLoadingSucceeded returns normally, because the assignment comes
            // after the tracking call.
            view.background = drawable
        }

        override fun onDrawableLoadFailed(exception: Exception?) {
            ViewDimOverlay.onAttach(view)

            val metadata = JSONObject()
            if (exception?.message != null) {
                try {
                    metadata.put("error_reason", exception.message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            applier.performanceTracker.trackLoadingFailed(
                url,
                applier.pageContainerUuid,
                uuid,
                metadata,
                applier.timeManager.now() - startTime,
                applier.trackingInfo
            )
        }
    }

    /**
     * Same shape as BackgroundLoadListener, but it writes view.foreground and calls
     * ViewDimOverlay.onDetach instead of onAttach.
     */
    private class ForegroundLoadListener(
        private val view: View,
        private val applier: ImageSetApplier,
        private val url: String,
        private val uuid: String,
        private val startTime: Long
    ) : AssetLoading.DrawableLoadCallback {
        override fun onDrawableLoaded(drawable: Drawable) {
            ViewDimOverlay.onDetach(view)

            applier.performanceTracker.trackLoadingSucceeded(
                url,
                applier.pageContainerUuid,
                uuid,
                applier.timeManager.now() - startTime,
                AssetLoading.DataSource.OTHER,
                applier.trackingInfo
            )

            view.foreground = drawable
        }

        override fun onDrawableLoadFailed(exception: Exception?) {
            ViewDimOverlay.onDetach(view)

            val metadata = JSONObject()
            if (exception?.message != null) {
                try {
                    metadata.put("error_reason", exception.message)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            applier.performanceTracker.trackLoadingFailed(
                url,
                applier.pageContainerUuid,
                uuid,
                metadata,
                applier.timeManager.now() - startTime,
                applier.trackingInfo
            )
        }
    }
}
