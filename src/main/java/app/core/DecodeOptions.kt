package app.core

import app.decode.Precision

/**
 * Decoding options. All flags default to true, [sampleSize] to 4 and [precision] to
 * [Precision.RESPECT_PERFORMANCE].
 */
class DecodeOptions(
    val allowHardware: Boolean = true,
    val allowRgb565: Boolean = true,
    val allowMemoryCache: Boolean = true,
    val sampleSize: Int = 4,
    val precision: Precision = Precision.RESPECT_PERFORMANCE,
)
