/*
 * Wraps a map from string keys to nullable values. Equality and hashing come from the map's
 * contents. It iterates as key/value pairs and can be turned back into a Map. A Builder starts
 * from an existing instance's entries and builds a new instance from them.
 */
package app.lifecycle2

import androidx.navigation.ui.g_2
import app.core.toImmutableMap

/**
 * A generic key value store.
 */
class Parameters private constructor (
    private val map: Map<String, Any?>,
) : Iterable<Pair<String, Any?>> {

    constructor() : this(emptyMap())

    /** Converts this to a Map. */
    fun toMap(): Map<String, Any?> {
        // An empty instance returns emptyMap; otherwise the entries are copied into a new mutable
        // map, so changing the result leaves this instance unchanged.
        if (isEmpty()) {
            return emptyMap()
        }

        val result = mutableMapOf<String, Any?>()
        for ((key, value) in map) {
            result[key] = value
        }
        return result
    }

    fun newBuilder() = Builder(this)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Two instances that both hold "a" to 1 are equal, and hashCode is also taken from the
        // map, so the two stay consistent.
        return other is Parameters && map == other.map
    }

    override fun hashCode(): Int {
        return map.hashCode()
    }

    fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    override fun iterator(): Iterator<Pair<String, Any?>> {
        // Builds a list of pairs first, so the iterator walks a snapshot of the entries.
        return map.map { (k, v) ->
            k to v
        }.iterator()
    }

    override fun toString(): String {
        return "Parameters(entries=$map)"
    }

    class Builder {

        private val map: MutableMap<String, Any?>

        constructor(parameters: Parameters) {
            // Copies the source entries so the builder's map is separate from the instance it
            // started from.
            map = parameters.map.toMutableMap()
        }

        fun build(): Parameters {
            return Parameters(map.toImmutableMap())
        }
    }

    /**
     * EMPTY is a shared instance with no entries.
     */
    companion object {
        /** Returns an empty [Parameters] instance. */
        @JvmField
        val EMPTY = Parameters()
    }
}
