/*
 * Loads xml vector drawables from urls and either applies them to an ImageView or returns them as
 * Drawables, reporting its library name and version to asset tracking. Each uncached url is
 * fetched by a DrawableDownloader on the worker dispatcher, and the result is posted through the
 * scheduler to the caller's callback. Non-null results are cached per url, so later loads skip the
 * network. Loading by resource id and setting a Drawable directly are not supported and throw.
 */
package action.execution

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.analytics.events.AssetLoading
import app.config2.AppConfig
import app.dispatch.Dispatcher
import app.dispatch.DispatcherFactory
import app.mediation.AdapterFactory
import app.mediation.DrawableLoader
import app.net.JsonRequester
import threading2.Scheduler

class VectorDrawableLoader(
    private val baseConfig: AppConfig,
    private val mainThreadPost: Scheduler,
    private val networkManager: JsonRequester,
    workerThreadManager: DispatcherFactory,
) : AssetLoading {

    override fun getLibraryVersion(): String = "ds_5.06.01"
    override fun getLibraryName(): String = "internal_sdk_drawable_loader"

    private val application: Application = baseConfig.application
    /**
     * Built once from the config's application and shared by every load, cached or downloaded.
     */
    private val vectorRenderer: DrawableLoader = AdapterFactory(application).createAdapter()
    /**
     * Maps each requested url to the value fetchJson returned for it; only non-null results are
     * stored, so a url that failed is fetched again on its next request.
     */
    private val downloadedUrls = HashMap<String, String>()

    /**
     * One dispatcher, created at construction, carries every download this loader starts.
     */
    private val downloadExecutor = workerThreadManager.createDispatcher("action_executor_vector_drawable_downloader")

    override fun loadImage(
        url: String,
        imageView: ImageView,
        completion: AssetLoading.ImageLoadCallback
    ) {
        // Cache hit: the stored value is applied and success is reported synchronously, before
        // loadImage returns, with no hop through the scheduler.
        if (downloadedUrls.containsKey(url)) {
            val writtenUrl = downloadedUrls.getValue(url)
            vectorRenderer.applyXmlDrawable(imageView, writtenUrl)
            completion.onLoadSucceeded(AssetLoading.DataSource.OTHER, true)
            return
        }

        // Two loads of the same uncached url made before either finishes each start their own
        // download, and the later result overwrites the map entry.
        DrawableDownloader(baseConfig, mainThreadPost, networkManager, url, downloadExecutor).start { writtenUrl ->
            writtenUrl?.run {
                downloadedUrls[url] = writtenUrl
                vectorRenderer.applyXmlDrawable(imageView, writtenUrl)
                completion.onLoadSucceeded(AssetLoading.DataSource.OTHER, true)
            } ?: kotlin.run {
                completion.onLoadFailed("Cannot download xml vector drawable. url: $url")
            }
        }
    }

    override fun loadImageResource(resourceId: Int, imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }

    override fun loadDrawable(
        activity: Activity,
        url: String,
        completion: AssetLoading.DrawableLoadCallback
    ) {
        // Same cache rule as loadImage, but the inflated Drawable goes to the callback instead of
        // being applied to a view.
        if (downloadedUrls.containsKey(url)) {
            val writtenUrl = downloadedUrls.getValue(url)
            completion.onDrawableLoaded(vectorRenderer.inflate(writtenUrl, null))
            return
        }
        DrawableDownloader(baseConfig, mainThreadPost, networkManager, url, downloadExecutor).start { writtenUrl ->
            writtenUrl?.let {
                downloadedUrls[url] = it
                completion.onDrawableLoaded(vectorRenderer.inflate(it, null))
            } ?: kotlin.run {
                completion.onDrawableLoadFailed(IllegalStateException("Cannot download xml vector drawable. url: $url"))
            }
        }
    }

    override fun setDrawable(drawable: Drawable?, imageView: ImageView) {
        throw IllegalStateException("Do not use for this class that support only distancified vector drawable")
    }

    /**
     * Built for a single load: start hops from the worker dispatcher to the scheduler and then
     * hands the result to the callback.
     */
    private class DrawableDownloader(
        private val baseConfig: AppConfig,
        private val mainThreadPost: Scheduler,
        private val networkManager: JsonRequester,
        private val url: String,
        private val workerThreadPost: Dispatcher
    ) {

        /**
         * Combines the config's appId and versionName, e.g. appId demo and versionName 1.2 give
         * android/demo/1.2.
         */
        private fun userAgent(): String {
            return "android/${baseConfig.appId}/${baseConfig.versionName}"
        }

        fun start(
            completion: DownloadCallback
        ) {
            // The fetch runs on the worker dispatcher, and the callback is posted through
            // mainThreadPost, so callers receive the result there and not on the worker.
            workerThreadPost.post {
                val writtenUrl = networkManager.fetchJson(url, mapOf("User-Agent" to userAgent()))
                mainThreadPost.post {
                    completion.onDownloaded(writtenUrl)
                }
            }
        }

        /**
         * A fun interface, so callers can pass the completion as a lambda.
         */
        fun interface DownloadCallback {
            fun onDownloaded(writtenUrl: String?)
        }
    }
}
