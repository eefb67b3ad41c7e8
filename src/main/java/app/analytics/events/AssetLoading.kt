/*
 * Lets the dynamic screens load images into views, or load them as drawables, with the result
 * coming back through callbacks, and names the library that does the loading. A successful load
 * into an ImageView reports where the image came from. A failure carries either a reason text or
 * an exception, and either one may be null.
 */
package app.analytics.events

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * The image loader the dynamic screens draw their remote images with.
 */
interface AssetLoading {
    fun getLibraryName(): String
    fun getLibraryVersion(): String
    fun loadImageResource(resId: Int, imageView: ImageView)
    fun loadImage(url: String, imageView: ImageView, completion: ImageLoadCallback)
    fun loadDrawable(activity: Activity, url: String, completion: DrawableLoadCallback)
    fun setDrawable(drawable: Drawable?, imageView: ImageView)

    interface ImageLoadCallback {
        fun onLoadSucceeded(dataSource: DataSource, isFirstResource: Boolean)
        fun onLoadFailed(reason: String?)
    }

    interface DrawableLoadCallback {
        fun onDrawableLoaded(drawable: Drawable)
        fun onDrawableLoadFailed(exception: Exception?)
    }

    enum class DataSource { LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE, OTHER }
}
