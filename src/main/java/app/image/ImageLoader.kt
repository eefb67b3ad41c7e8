/*
 * Declares an image-loading service that executes requests and exposes its defaults, memory cache
 * and component registry, along with a Builder that assembles one. The Builder starts every
 * optional factory and the registry at null; build() substitutes a default for each null and hands
 * everything to LessonScreen.
 */
package app.image

import android.content.Context
import app.core.DecodeOptions
import app.core.ImageCache
import app.core.RequestUtils
import app.diskcache.DiskCache
import app.lifecycle2.ImageDefaults
import app.lifecycle2.ImageRequest
import coil.memory.MemoryCache
import okhttp3.OkHttpClient

/** A service that executes image requests. */
interface ImageLoader {

    /**
     * Execute the [ImageRequest].
     */
    suspend fun execute(request: ImageRequest): ImageResult

    /** The default values to use for all image requests. */
    val defaults: ImageDefaults

    /** The memory cache. */
    val memoryCache: MemoryCache?

    /** The component registry. */
    val components: ComponentRegistry

    class Builder {

        private val appContext: Context
        private var defaults: ImageDefaults
        private var memoryCacheFactory: Lazy<MemoryCache>?
        private var diskCacheFactory: Lazy<DiskCache>?
        private var callFactory: Lazy<OkHttpClient>?
        private var eventListenerFactory: EventListenerFactory?
        private var componentRegistry: ComponentRegistry?
        private var imageOptions: DecodeOptions

        constructor(context: Context) {
            // Storing the application context instead of the given one avoids holding a
            // shorter-lived context such as an activity.
            this.appContext = context.applicationContext
            defaults = RequestUtils.defaults
            memoryCacheFactory = null
            diskCacheFactory = null
            callFactory = null
            eventListenerFactory = null
            componentRegistry = null
            imageOptions = DecodeOptions()
        }

        fun build(): ImageLoader = LessonScreen(
            context = appContext,
            defaults = defaults,
            memoryCacheLazy = memoryCacheFactory ?: lazy {
                // Each default is wrapped in lazy, so the cache or client is created only when
                // first read, not at build time.
                MemoryCache.Builder(appContext).build()
            },
            diskCacheLazy = diskCacheFactory ?: lazy {
                ImageCache.getDiskCache(appContext)
            },
            callFactoryLazy = callFactory ?: lazy { OkHttpClient() },
            eventListenerFactory = eventListenerFactory ?: EventListenerFactory.NONE,
            componentRegistry = componentRegistry ?: ComponentRegistry(),
            options = imageOptions,
            null,
        )
    }

}
