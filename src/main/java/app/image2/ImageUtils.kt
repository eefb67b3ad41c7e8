package app.image2

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import app.lifecycle2.ImageRequest
import app.size.Precision
import kotlin.math.roundToInt

/**
 * A fixed constraint of zero width and zero height.
 */
internal val zeroConstraints = Constraints.fixed(0, 0)

/** Return [width] if it conforms to [Constraints.minWidth] and [Constraints.maxWidth]. */
internal fun Constraints.constrainWidth(width: Float): Float {
    // Relies on Constraints keeping min no greater than max, since coerceIn throws when the range
    // is empty.
    return width.coerceIn(minWidth.toFloat(), maxWidth.toFloat())
}

/** Return [height] if it conforms to [Constraints.minHeight] and [Constraints.maxHeight]. */
internal fun Constraints.constrainHeight(height: Float): Float {
    return height.coerceIn(minHeight.toFloat(), maxHeight.toFloat())
}

@Composable
internal fun requestOf(data: Any?): ImageRequest {
    // An ImageRequest passed as data is used as is; anything else, including null, is wrapped in a
    // new request built with the current context.
    return (data as? ImageRequest)
        ?: ImageRequest.Builder(LocalContext.current).data(data).build()
}

/** Create an [IntSize] by rounding the [Size.width] and [Size.height] to the nearest integer. */
internal fun Size.toIntSize() = IntSize(width.roundToInt(), height.roundToInt())

/** Create an [Precision] from a [ContentScale]. */
internal fun ContentScale.toPrecision(): Precision {
    // Only Fit and Inside map to FIT; every other scale, such as Crop or FillBounds, maps to FILL.
    return if (this == ContentScale.Fit || this == ContentScale.Inside) {
        Precision.FIT
    } else {
        Precision.FILL
    }
}
