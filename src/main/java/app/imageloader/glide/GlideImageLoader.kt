package app.imageloader.glide

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import app.analytics.events.AssetLoading
import app.config2.AppConfig
import com.bumptech.glide.Glide
import d0.a_2
import f0.q_2
import j0.g_2
import j0.j_2
import v0.e_2
import w0.c_2
import w0.h
import x0.b_2

class GlideImageLoader(private val config: AppConfig): AssetLoading {

	private class ImageLoadListener(
		private val completion: AssetLoading.ImageLoadCallback
	): e_2<Drawable> {

		override fun a(
			e: q_2?,
			model: Any,
			target: h<Drawable>,
			isFirstResource: Boolean
		): Boolean {
			// A null e still produces a failure callback, using a fixed message in place of
			// causes.
			val message = StringBuilder()
			if (e != null) {
				for (error in e.f()) {
					// Each cause gets its own line; a null cause is appended as "null".
					message.append(error.cause).append("\n")
				}
			} else message.append("GlideException is null")

			completion.onLoadFailed(message.toString())
			return false
		}

		override fun b(
			resource: Drawable?,
			model: Any,
			target: h<Drawable>,
			dataSource: a_2,
			isFirstResource: Boolean
		): Boolean {
			completion.onLoadSucceeded(dataSource.mapDataSource(), isFirstResource)
			return false
		}
	}

	private class DrawableLoadTarget(
		private val completion: AssetLoading.DrawableLoadCallback,
		private val url: String
	): c_2<Drawable>() {
		override fun a(placeholder: Drawable?) {}

		override fun d(loadedDrawable: Drawable, transition: b_2<in Drawable>?) {
			completion.onDrawableLoaded(loadedDrawable)
		}

		override fun f(errorDrawable: Drawable?) {
			super.f(errorDrawable)
			// The failure carries only the url, with no underlying cause.
			completion.onDrawableLoadFailed(Exception("Failed to load url: $url"))
		}
	}

	/**
	 * This is a fixed string, not read from the library at runtime, so keep it matched to the
	 * dependency.
	 */
	override fun getLibraryVersion() = "4.13.2"

	override fun getLibraryName() = "com.github.bumptech.glide"

	override fun loadImageResource(resId: Int, imageView: ImageView) {
		Glide.with(imageView)
			.load(resId)
			.into(imageView)
	}

	override fun loadDrawable(activity: Activity, url: String, completion: AssetLoading.DrawableLoadCallback) {
		val target = DrawableLoadTarget(completion, url)
		Glide.with(activity)
			.j()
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
		// The view must already have layout params; without them the size check below throws.
		val layoutParams = imageView.layoutParams
		val requestBuilder = Glide.with(imageView)
			.load(buildGlideUrl(url))
			.listener(listener)

		// If either dimension is WRAP_CONTENT the request takes the Q(Int.MIN_VALUE) path; fixed
		// and MATCH_PARENT sizes don't.
		if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			requestBuilder.Q(Int.MIN_VALUE)
				.into(imageView)
		} else {
			requestBuilder.into(imageView)
		}
	}

	private fun userAgent(): String {
		// For appId "demo" and versionName "1.4.0" this gives "android/demo/1.4.0".
		return "android/${config.appId}/${config.versionName}"
	}

	/**
	 * loadDrawable and loadImage send this User-Agent value; loadImageResource goes without it.
	 */
	private fun buildGlideUrl(url: String): g_2 = g_2(
		url,
		j_2.a_2()
			.b("User-Agent", userAgent())
			.c()
	)

}

/**
 * There is no else branch, so every a_2 value needs its own mapping for this to compile.
 */
private fun a_2.mapDataSource(): AssetLoading.DataSource {
	return when(this) {
		a_2.LOCAL -> AssetLoading.DataSource.LOCAL
		a_2.REMOTE -> AssetLoading.DataSource.REMOTE
		a_2.DATA_DISK_CACHE -> AssetLoading.DataSource.DATA_DISK_CACHE
		a_2.RESOURCE_DISK_CACHE -> AssetLoading.DataSource.RESOURCE_DISK_CACHE
		a_2.MEMORY_CACHE -> AssetLoading.DataSource.MEMORY_CACHE
	}
}
