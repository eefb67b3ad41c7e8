package app.buffer

import app.buffercore.Buffer
import app.buffercore.SegmentPool

/**
 * Zero length, so one shared instance cannot be altered by callers.
 */
@JvmField
val EMPTY = byteArrayOf()

@PublishedApi
internal fun Buffer.compact(segment: Segment) {
    // The buffer itself is never compacted.
    if (segment === this) return

    // A write index at or below the read index means every byte was read.
    if ((segment.writeIndex() > segment.readIndex())) {
        // Less than 8 bytes between the segment's limit and its capacity.
        if (segment.capacity() - segment.limit() < 8) {
            compactTail(segment)
        } else {
            updateHeadPosition(segment.readIndex())
        }
    } else {
        // Nothing left to read in this segment.
        releaseSegment(segment)
    }
}
@PublishedApi
internal fun Buffer.obtainSegment(minimumCapacity: Int): Segment = obtainHead(minimumCapacity)

@PublishedApi
internal fun Buffer.nextSegmentOrNull(segment: Segment): Segment? =
    // When the buffer itself is the current segment, it is returned only if it has remaining data.
    if (segment === this) {
        if (this.hasRemaining()) this as Segment else null
    } else {
        nextSegment(segment)
    }

@PublishedApi
internal fun SegmentPool.takeSegment(
    minimumCapacity: Int,
    hint: Segment?
): Segment {
    // Only whether a hint is given matters; a non-null hint commits the current head before
    // another is taken.
    if (hint != null) {
        commitHead()
    }
    return takeHead(minimumCapacity)
}
