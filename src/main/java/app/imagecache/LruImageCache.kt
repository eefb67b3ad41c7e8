package app.imagecache

import android.graphics.Bitmap
import coil.memory.MemoryCache
import java.lang.ref.WeakReference

/**
 * Keeps only weak references, so the garbage collector may free any bitmap. Each key maps to
 * entries sorted by size, largest first.
 */
class LruImageCache : ImageCache {

    class CacheEntry(
        val hash: Int,
        val bitmapRef: WeakReference<Bitmap>,
        val extras: Map<String, Any>,
        val size: Int
    )

    private var operationCount = 0
    private val bitmapsByKey: LinkedHashMap<MemoryCache.Key, ArrayList<CacheEntry>> = LinkedHashMap()

    /**
     * The check sees the count before the increment, so trim runs on the 11th call after a reset.
     * Trim sets the count back to 0.
     */
    private fun countAndTrim() {
        // Clean up released references periodically.
        if (operationCount++ >= 10) {
            trim()
        }
    }

    @Synchronized
    override fun trimMemory(level: Int) {
        // Clean up when the system is running low on memory, but not when only the UI was hidden.
        if (level >= 10 && level != 20) {
            trim()
        }
    }

    @Synchronized
    override operator fun get(key: MemoryCache.Key): MemoryCache.Value? {
        var value : MemoryCache.Value? = null

        val bitmaps = bitmapsByKey[key] ?: return null

        var i = 0
        val amount = bitmaps.size
        // The list is sorted largest first, so the first live bitmap is the largest. Collected
        // entries are skipped here and are removed only by trim.
        while (i < amount) {
            val cacheEntry = bitmaps[i]
            val bitmap = cacheEntry.bitmapRef.get()

            if (bitmap != null) {
                value = MemoryCache.Value(
                    bitmap = bitmap,
                    extras = cacheEntry.extras
                )
                break
            }

            i++
        }

        countAndTrim()

        return value
    }

    @Synchronized
    override operator fun set(
        key: MemoryCache.Key,
        bitmap: Bitmap,
        extras: Map<String, Any>,
        size: Int
    ) {
        val bitmaps = bitmapsByKey.getOrPut(key) {
            ArrayList()
        }

        val bitmapHash = System.identityHashCode(bitmap)
        val cacheEntry = CacheEntry(
            hash = bitmapHash,
            bitmapRef = WeakReference(bitmap),
            extras = extras,
            size = size
        )

        // Insert the bitmap in the correct position of the list to keep it sorted.
        var inserted = false
        var index = 0
        val amount = bitmaps.size
        while (index < amount) {
            val cacheEntry1 = bitmaps[index]

            // Stops at the first entry no larger than the new one, so among equal sizes the newest
            // comes first.
            if (size >= cacheEntry1.size) {

                // If the bitmap already exists in the cache, replace it with the new one.
                if (cacheEntry1.hash == bitmapHash && cacheEntry1.bitmapRef.get() == bitmap) {
                    // The identity hash is compared first, before the weak reference is read.
                    bitmaps[index] = cacheEntry
                } else {
                    bitmaps.add(index, cacheEntry)
                }

                inserted = true
                break
            }

            index++
        }

        // The new bitmap is smaller than every entry, or the list was empty.
        if (!inserted) {
            bitmaps.add(cacheEntry)
        }

        countAndTrim()
    }

    fun trim() {
        operationCount = 0

        // Remove references to bitmaps that were garbage collected, and drop keys that have no live entries left.
        val cacheEntries = bitmapsByKey.values.iterator()
        while (cacheEntries.hasNext()) {
            val cacheEntry = cacheEntries.next()

            // If cacheEntry has at most a single reference.
            if (cacheEntry.size <= 1) {
                val bitmap = cacheEntry.firstOrNull()?.bitmapRef?.get()

                if (bitmap == null) cacheEntries.remove()
            } else {
                var numberRemoved = 0

                // Remove entries where reference is null.
                var index = 0
                val amount = cacheEntry.size
                while (index < amount) {
                    // Subtracting numberRemoved offsets the shift from earlier removals. For
                    // example, after one removal, index 3 reads position 2.
                    val cacheEntry1 = cacheEntry[index - numberRemoved]

                    if (cacheEntry1.bitmapRef.get() == null) {
                        cacheEntry.removeAt(index - numberRemoved)
                        ++numberRemoved
                    }

                    ++index
                }

                if (cacheEntry.isEmpty()) cacheEntries.remove()
            }
        }
    }

    companion object

}
