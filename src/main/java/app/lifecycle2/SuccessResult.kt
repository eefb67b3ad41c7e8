package app.lifecycle2

import android.graphics.drawable.Drawable
import app.data.DataSource
import coil.memory.MemoryCache

/** The result of executing an [ImageRequest] successfully. */

class SuccessResult(
    /** The loaded image. */
    override val drawable: Drawable,

    /** The [ImageRequest] that was executed. */
    override val request: ImageRequest,

    /** The data source that produced the image. */
    val dataSource: DataSource,

    /** The [MemoryCache.Key] that represents the image in the memory cache. */
    val cacheKey: MemoryCache.Key?,

    val mimeType: String?,

    val isSampled: Boolean,

    val isPlaceholderCached: Boolean,
) : ImageResult() {

    /**
     * All seven properties must match; drawable, request and dataSource use their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SuccessResult &&
            drawable == other.drawable &&
            request == other.request &&
            dataSource == other.dataSource &&
            cacheKey == other.cacheKey &&
            mimeType == other.mimeType &&
            isSampled == other.isSampled &&
            isPlaceholderCached == other.isPlaceholderCached
    }

    /**
     * Hashes the same fields that equals compares, with null as 0, so equal results hash alike.
     * Keep both in step when adding a property.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + (cacheKey?.hashCode() ?: 0)
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + isPlaceholderCached.hashCode()
        return result
    }
}
