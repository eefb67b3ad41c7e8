/*
 * Evaluates a tree of action filters recursively. Any-of and all-of nodes recurse into their
 * children, constant nodes return their value, and key nodes ask the KeyMatcher delegate, so only
 * the leaves touch app state.
 */
package filter

import filters.ActionFilter
import filters.AndFilter as AllOfFilter
import filters.OrFilter as AnyOfFilter
import filters.ConstantFilter
import filters.FilterValueFactory

class FilterEvaluator(private val delegate: KeyMatcher) : FilterChecker {

    override fun matches(filter: ActionFilter): Boolean {
        return when (filter) {
            is AnyOfFilter -> anyMatch(filter)
            is AllOfFilter -> allMatch(filter)
            is FilterValueFactory -> matchesTriState(filter)
            is ConstantFilter -> filter.value
            else -> throw UnsupportedOperationException("Filter not supported. Found: $filter")
        }
    }

    private fun anyMatch(filter: AnyOfFilter): Boolean {
        // Stops at the first match. An empty list gives false here, while allMatch gives true for
        // an empty list.
        return filter.filters.any { subFilter ->
            matches(subFilter)
        }
    }

    private fun allMatch(filter: AllOfFilter): Boolean {
        return filter.filters.all { subFilter ->
            matches(subFilter)
        }
    }

    /**
     * ANY passes without calling the delegate. TRUE passes only when the key matches and FALSE
     * only when it does not, so FALSE with a non-matching key gives true.
     */
    private fun matchesTriState(filter: FilterValueFactory): Boolean {
        if (filter.value == FilterValueFactory.BooleanValue.ANY)  {
            return true
        }
        val containsKey = delegate.matchesKey(filter.key)
        if (containsKey && filter.value == FilterValueFactory.BooleanValue.TRUE) {
            return true
        }
        if (!containsKey && filter.value == FilterValueFactory.BooleanValue.FALSE) {
            return true
        }
        return false
    }

    interface KeyMatcher {
        fun matchesKey(key: String): Boolean
    }
}
