package app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.decode.ScaleCalculator
import app.size.Scale
import app.size.Size
import app.size.isOriginal
import kotlin.math.roundToInt

/**
 * Used for any side whose intrinsic size is not positive, so the bitmap is never sized from a
 * missing dimension.
 */
private const val DEFAULT_SIZE = 512

private fun isConfigMatching(bitmap: Bitmap, config: Bitmap.Config): Boolean {
    return bitmap.config == ConfigMapper.toPlatformConfig(config)
}

/**
 * Returns true if [allowInexactSize] is set or if scaling [bitmap] to [size] would be a no-op (scale == 1.0).
 */
private fun isSizeMatching(
    allowInexactSize: Boolean,
    bitmap: Bitmap,
    size: Size,
    scale: Scale
): Boolean {
    // A true allowInexactSize short-circuits, so no scale is computed.
    return allowInexactSize || ScaleCalculator.computeScale(
        srcWidth = bitmap.width,
        srcHeight = bitmap.height,
        dstWidth = if (size.isOriginal) bitmap.width else DrawableUtils.resolveDimension(size.width, scale),
        dstHeight = if (size.isOriginal) bitmap.height else DrawableUtils.resolveDimension(size.height, scale),
        scale = scale
    ) == 1.0
}

object BitmapConverter {

    /**
     * Converts a drawable to a matching bitmap.
     *
     * We can re-use the underlying bitmap when:
     * - The drawable is a [BitmapDrawable]
     * - The drawable's bitmap matches the desired config.
     * - The drawable's bitmap matches the desired size/scale OR the heuristic is disabled.
     */
    fun convert(
        drawable: Drawable,
        config: Bitmap.Config,
        size: Size,
        scale: Scale,
        allowInexactSize: Boolean
    ): Bitmap {
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (
                isConfigMatching(bitmap, config) &&
                isSizeMatching(allowInexactSize, bitmap, size, scale)
            ) {
                // Returns the drawable's own bitmap rather than a copy.
                return bitmap
            }
        }

        // Fall back to a default size when the drawable has no intrinsic dimensions.
        val checkedDrawable = drawable.mutate()

        val srcWidth = DrawableUtils.intrinsicWidth(checkedDrawable).takeIf { it > 0 } ?: DEFAULT_SIZE
        val srcHeight = DrawableUtils.intrinsicHeight(checkedDrawable).takeIf { it > 0 } ?: DEFAULT_SIZE
        val s = ScaleCalculator.computeScale(
            srcWidth = srcWidth,
            srcHeight = srcHeight,
            dstWidth = if (size.isOriginal) srcWidth else DrawableUtils.resolveDimension(size.width, scale),
            dstHeight = if (size.isOriginal) srcHeight else DrawableUtils.resolveDimension(size.height, scale),
            scale = scale
        )
        // For example, s = 0.5 on the 512 fallback gives 256. A result that rounds to 0 makes
        // createBitmap throw.
        val width = (s * srcWidth).roundToInt()
        val height = (s * srcHeight).roundToInt()

        // Convert the drawable into a bitmap, restoring its original bounds afterwards.
        val bitmap = Bitmap.createBitmap(width, height, ConfigMapper.toPlatformConfig(config))
        // getBounds returns the drawable's live Rect, and setBounds changes it, so the edges are
        // copied into locals before the bounds are overwritten.
        val bounds = checkedDrawable.bounds
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom
        checkedDrawable.setBounds(0, 0, width, height)
        checkedDrawable.draw(Canvas(bitmap))
        checkedDrawable.setBounds(left, top, right, bottom)
        return bitmap
    }

}
