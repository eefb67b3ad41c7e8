package app.lifecycle2

import app.core.toImmutableMap

/**
 * A container for the tags attached to a [ImageRequest].
 *
 * @see ImageRequest.tags
 */
class Tags private constructor(
    internal val asMap: Map<Class<*>, Any>
) {
    /**
     * A null or non-Tags argument yields a null map, and asMap never equals null, so the result is
     * false.
     */
    override fun equals(other: Any?) = asMap == (other as? Tags)?.asMap

    override fun hashCode() = asMap.hashCode()

    override fun toString() = "Tags(tags=$asMap)"

    companion object {
        /** Returns an empty [Tags] instance. */
        @JvmField
        val EMPTY = Tags(emptyMap())

        fun of(tags: Map<Class<*>, Any>) = Tags(tags.toImmutableMap())
    }
}
