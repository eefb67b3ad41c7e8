package app.density

import android.util.DisplayMetrics

/**
 * The density bucket of the device's screen, which picks the image URL of a matching density.
 */
class ImageDensityConstants(private val displayMetrics: DisplayMetrics) {

    fun getDensity(): Density {
        val dpi = displayMetrics.densityDpi
        return when {
            dpi >= DisplayMetrics.DENSITY_XXXHIGH -> Density.Xxxhdpi
            dpi >= DisplayMetrics.DENSITY_XXHIGH -> Density.Xxhdpi
            dpi >= DisplayMetrics.DENSITY_XHIGH -> Density.Xhdpi
            dpi >= DisplayMetrics.DENSITY_HIGH -> Density.Hdpi
            dpi >= DisplayMetrics.DENSITY_MEDIUM -> Density.Mdpi
            else -> Density.Default
        }
    }

    /** The density buckets an image set holds one URL for; Default is the URL with no suffix. */
    enum class Density { Default, Mdpi, Hdpi, Xhdpi, Xxhdpi, Xxxhdpi }
}
