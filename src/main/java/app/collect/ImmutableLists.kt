package app.collect

import java.util.Collections

/**
 * A read-only copy: later changes to the source never reach it, and it cannot be changed itself.
 */
fun <T> Iterable<T>.toImmutableList(): List<T> = Collections.unmodifiableList(toList())
