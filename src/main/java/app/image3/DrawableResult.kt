/*
 * Holds a drawable together with a cached flag and its data source, and compares results by these
 * values.
 */
package app.image3

import android.graphics.drawable.Drawable
import app.imagesource.DataSource

class DrawableResult(
    val drawable: Drawable,
    val cached: Boolean,
    val dataSource: DataSource,
) : ImageResult() {

    /**
     * Two results are equal only when all three fields are equal.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is DrawableResult &&
            drawable == other.drawable &&
            cached == other.cached &&
            dataSource == other.dataSource

    /**
     * Hashes the same three fields as equals, so equal results get equal hashes.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + cached.hashCode()
        result = 31 * result + dataSource.hashCode()
        return result
    }
}
