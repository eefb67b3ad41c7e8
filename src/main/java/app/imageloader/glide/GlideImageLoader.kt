/*
 * Implements AssetLoading on Glide. Resource IDs load straight into an ImageView, while URLs are
 * wrapped in a GlideUrl that carries a User-Agent header built from the app config. Image loads
 * report through a RequestListener that turns Glide's outcome into AssetLoading callbacks.
 * Drawable loads go to a CustomTarget that hands the Drawable to the caller instead of to a view.
 */
package app.imageloader.glide

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import app.analytics.events.AssetLoading
import app.config2.AppConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

class GlideImageLoader(private val config: AppConfig): AssetLoading {

	private class ImageLoadListener(
		private val completion: AssetLoading.ImageLoadCallback
	): RequestListener<Drawable> {

		override fun onLoadFailed(
			e: GlideException?,
			model: Any?,
			target: Target<Drawable>?,
			isFirstResource: Boolean
		): Boolean {
			// Each root cause adds its own cause and a newline, so two causes give two lines; a
			// null exception gives a fixed message instead.
			val message = StringBuilder()
			if (e != null) {
				for (error in e.causes) {
					message.append(error.cause).append("\n")
				}
			} else message.append("GlideException is null")

			completion.onLoadFailed(message.toString())
			// Returning false lets Glide go on to notify the ImageView target as usual.
			return false
		}

		override fun onResourceReady(
			resource: Drawable?,
			model: Any?,
			target: Target<Drawable>?,
			dataSource: DataSource?,
			isFirstResource: Boolean
		): Boolean {
			// Glide's data source is mapped one to one onto the AssetLoading enum and passed along
			// with the first-resource flag.
			completion.onLoadSucceeded(dataSource!!.mapDataSource(), isFirstResource)
			return false
		}
	}

	private class DrawableLoadTarget(
		private val completion: AssetLoading.DrawableLoadCallback,
		private val url: String
	): CustomTarget<Drawable>() {
		/**
		 * Nothing is held on to, so there is nothing to release when the load is cleared.
		 */
		override fun onLoadCleared(placeholder: Drawable?) {}

		override fun onResourceReady(loadedDrawable: Drawable, transition: Transition<in Drawable>?) {
			completion.onDrawableLoaded(loadedDrawable)
		}

		override fun onLoadFailed(errorDrawable: Drawable?) {
			super.onLoadFailed(errorDrawable)
			// The error carries only the URL, not Glide's cause.
			completion.onDrawableLoadFailed(Exception("Failed to load url: $url"))
		}
	}

	override fun getLibraryVersion() = "4.13.2"

	override fun getLibraryName() = "com.github.bumptech.glide"

	override fun loadImageResource(resId: Int, imageView: ImageView) {
		Glide.with(imageView)
			.load(resId)
			.into(imageView)
	}

	override fun loadDrawable(activity: Activity, url: String, completion: AssetLoading.DrawableLoadCallback) {
		val target = DrawableLoadTarget(completion, url)
		// Binding to the activity ties the request to that activity's lifecycle.
		Glide.with(activity)
			.asDrawable()
			.load(buildGlideUrl(url))
			.into(target)

	}

	override fun setDrawable(drawable: Drawable?, imageView: ImageView) {
	}

	override fun loadImage(
		url: String,
		imageView: ImageView,
		completion: AssetLoading.ImageLoadCallback
	) {
		val listener = ImageLoadListener(completion)
		val layoutParams = imageView.layoutParams
		val requestBuilder = Glide.with(imageView)
			.load(buildGlideUrl(url))
			.listener(listener)

		// If either dimension is WRAP_CONTENT the request takes the override(Int.MIN_VALUE) path; fixed
		// and MATCH_PARENT sizes don't.
		if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			// Int.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image is decoded at its source
			// width and height rather than the view's measured size.
			requestBuilder.override(Int.MIN_VALUE)
				.into(imageView)
		} else {
			requestBuilder.into(imageView)
		}
	}

	private fun userAgent(): String {
		// With appId demo and versionName 1.2, this gives android/demo/1.2.
		return "android/${config.appId}/${config.versionName}"
	}

	private fun buildGlideUrl(url: String): GlideUrl = GlideUrl(
		url,
		LazyHeaders.Builder()
			.addHeader("User-Agent", userAgent())
			.build()
	)

}

/**
 * There is no else branch, so every DataSource value needs its own mapping for this to compile.
 */
private fun DataSource.mapDataSource(): AssetLoading.DataSource {
	return when(this) {
		DataSource.LOCAL -> AssetLoading.DataSource.LOCAL
		DataSource.REMOTE -> AssetLoading.DataSource.REMOTE
		DataSource.DATA_DISK_CACHE -> AssetLoading.DataSource.DATA_DISK_CACHE
		DataSource.RESOURCE_DISK_CACHE -> AssetLoading.DataSource.RESOURCE_DISK_CACHE
		DataSource.MEMORY_CACHE -> AssetLoading.DataSource.MEMORY_CACHE
	}
}
