/*
 * Holds one shared empty set, returned by getEmptySet on each call.
 */
package app.analytics.events

abstract class DefaultSetHolder {
    companion object {
        private val defaultSet: Set<Any> = emptySet()

        fun getEmptySet(): Set<Any> {
            return defaultSet
        }
    }
}
