/*
 * Derives decoding Options, error results and lifecycle observers from an ImageRequest.
 * createOptions keeps the request's bitmap config only when its transformations are compatible
 * with it, isConfigValid accepts it, and the size resolver accepts the target size; otherwise it
 * uses ARGB_8888. Precision is kept only while defaults.connected is true. Inexact sizing needs no
 * transformations and a config other than ALPHA_8. The scale falls back to FIT when either
 * dimension is undefined. The size resolver is built once from the given source and shared by
 * every hardware check.
 */
package app.lifecycle2

import android.graphics.Bitmap
import app.core.ConfigUtils
import app.core.MemoryMonitor
import app.core.RequestUtils
import app.core.SafeConfigs
import app.core.SizeResolverFactory
import app.core.SizeResolverSource
import app.image.ImageLoader
import app.size.Dimension
import app.size.Scale
import app.size.Size
import wc.A0_2

internal class RequestFactory(
    private val imageLoader: ImageLoader,
    private val defaults: MemoryMonitor,
    sizeResolverSource: SizeResolverSource,
) {
    /**
     * Created once at construction and shared by canUseHardware and isHardwareAllowed.
     */
    private val sizeResolver = SizeResolverFactory.create(sizeResolverSource)

    private fun canUseHardware(request: ImageRequest, size: Size): Boolean {
        // Both the request-level check and the size-level check must allow the config.
        return isConfigValid(request, request.config) && sizeResolver.canUse(size)
    }

    private fun isTransformationSafe(request: ImageRequest): Boolean {
        // Transformations may only be combined with the configs listed in SafeConfigs.
        return request.transformations.isEmpty() || request.config in SafeConfigs.configs
    }

    fun isHardwareAllowed(options: Options): Boolean =
        !ConfigUtils.isHardware(options.config) || sizeResolver.isAllowed()

    fun createErrorResult(request: ImageRequest, throwable: Throwable) = ErrorResult(
        drawable = if (throwable is NullRequestDataException) {
            // A NullRequestDataException prefers the fallback drawable and uses error only when
            // fallback is null; every other failure uses error.
            request.fallback ?: request.error
        } else {
            request.error
        },
        request = request,
        throwable = throwable,
    )

    fun isConfigValid(request: ImageRequest, config: Bitmap.Config): Boolean {
        // Non-hardware configs pass at once; a hardware config fails when the request disallows
        // hardware, and otherwise verifyHardwareUsage runs before it passes.
        if (!ConfigUtils.isHardware(config)) return true
        if (!request.allowHardware) return false
        request.verifyHardwareUsage()
        return true
    }

    fun createOptions(request: ImageRequest, size: Size): Options {
        val config = if (isTransformationSafe(request) && canUseHardware(request, size)) {
            request.config
        } else {
            Bitmap.Config.ARGB_8888
        }

        // When defaults.connected is false, precision is forced to DISABLED regardless of the
        // request.
        val precision = if (defaults.connected) {
            request.precision
        } else {
            Precision.DISABLED
        }

        // For example, allowInexactSize true, no transformations and RGB_565 gives true; the same
        // request with ALPHA_8 gives false.
        val allowInexactSize = request.allowInexactSize &&
            request.transformations.isEmpty() &&
            config != Bitmap.Config.ALPHA_8

        // Fall back to FIT if either dimension is undefined.
        val scale = if (size.width == Dimension.Undefined || size.height == Dimension.Undefined) {
            Scale.FIT
        } else {
            request.scale
        }

        return Options(
            context = request.context,
            config = config,
            colorSpace = request.colorSpace,
            size = size,
            scale = scale,
            isInexact = RequestUtils.isInexact(request),
            allowInexactSize = allowInexactSize,
            allowRgb565 = request.allowRgb565,
            premultipliedAlpha = request.premultipliedAlpha,
            diskCachePolicy = request.diskCachePolicy,
            networkCachePolicy = request.networkCachePolicy,
            parameters = request.parameters,
            tags = request.tags,
            memoryCachePolicy = request.memoryCachePolicy,
            precision = precision
        )
    }

    fun createLifecycleObserver(
        request: ImageRequest,
        job: A0_2,
    ): LifecycleObserverBase {
        val lifecycle = request.lifecycle
        request.verifyHardwareUsage()
        // The returned observer pairs the request's lifecycle with the given job.
        return JobObserver(lifecycle, job)
    }
}
