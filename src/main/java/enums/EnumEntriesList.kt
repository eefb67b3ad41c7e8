/*
 * Exposes a fixed array of enum constants as a read-only list that answers lookups by each
 * constant's ordinal instead of scanning, and serializes through a proxy that rebuilds it from the
 * enum class.
 */
package enums

import java.io.Serializable

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {

    private fun writeReplace(): Any = EnumEntriesSerializationProxy(entries)

    override fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    /**
     * Relies on entries[i] having ordinal i; an element whose ordinal slot holds a different
     * object counts as absent.
     */
    fun containsEntry(element: E): Boolean = entries.getOrNull(element.ordinal) === element
    override operator fun get(index: Int): E {
        if (index !in entries.indices) throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        return entries[index]
    }

    fun indexOfEntry(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    fun lastIndexOfEntry(element: E): Int = indexOf(element)
    override val size: Int
        get() = entries.size

    override fun indexOf(element: E): Int {
        return indexOfEntry(element)
    }

    override fun lastIndexOf(element: E): Int {
        return lastIndexOfEntry(element)
    }
}
