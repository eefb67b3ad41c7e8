package json

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind

/**
 * Internal utility class to track location in the Json source during encoding or decoding.
 */
internal class JsonPath {

    // Marks entries that were replaced and are skipped in the path
    private object Sentinel

    /**
     * Per entry: -1 means a descriptor with no element yet, -2 marks a value entry, otherwise the
     * current element index.
     */
    private var indices = IntArray(8)
    private var values = arrayOfNulls<Any>(8)
    private var top = -1

    private fun grow() {
        val newSize = top * 2
        values = values.copyOf(newSize)
        indices = indices.copyOf(newSize)
    }

    /**
     * Every slot starts as "no element consumed".
     */
    init {
        for (i in 0 until 8) {
            indices[i] = -1
        }
    }

    fun pushDescriptor(sd: SerialDescriptor) {
        top++
        if (top == values.size) {
            // Grow stack
            grow()
        }

        values[top] = sd
    }

    /**
     * Consecutive values, such as successive map keys, overwrite one slot rather than stacking.
     */
    fun pushValue(value: Any?) {
        // A value on top is replaced instead of pushing a new entry
        if (indices[top] != -2) {
            top++
            if (top == values.size) {
                // Grow stack
                grow()
            }
        }
        values[top] = value
        indices[top] = -2
    }

    fun replaceWithNull() {
        // currentValue was pushed as value previously
        if (indices[top] == -2) {
            // Kept as an entry but skipped by getPath.
            values[top] = Sentinel
        }
    }

    /**
     * Discards the last path entry.
     */
    fun pop() {
        // currentValue was pushed as value previously
        if (indices[top] == -2) {
            // A value sits above its descriptor, so both entries are removed.
            indices[top] = -1
            top--
        }
        if (top != -1) top -= 1
    }

    /**
     * Merges all the tracked information into a single string representing the JSON path.
     */
    fun getPath(): String {
        // A list at index 2 followed by map key "k" renders as "$[2]['k']".
        val result = StringBuilder()
        result.append("\$")
        for (i in 0..top) {
            val value = values[i]
            if (value is SerialDescriptor) {
                // Descriptor entry, print properties with indices
                if (value.kind == StructureKind.LIST) {
                    // A list with no consumed element contributes nothing to the path.
                    if (indices[i] == -1) continue // in case a list hasn't consumed any elements, skip it
                    result.append("[")
                    result.append(indices[i])
                    result.append("]")
                } else {
                    val idx = indices[i]
                    if (idx < 0) continue // skip descriptors end
                    result.append(".")
                    result.append(value.f(idx))
                }
                continue
            }
            // Entries replaced with the sentinel are skipped
            if (value == Sentinel) continue
            result.append("[")
            result.append("'")
            result.append(value)
            result.append("'")
            result.append("]")
        }

        return result.toString()
    }

    fun setIndex(index: Int) {
        indices[top] = index
    }

    override fun toString(): String = getPath()
}
