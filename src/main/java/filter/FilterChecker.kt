package filter

import filters.ActionFilter

/**
 * Tells whether an action's filter matches now (implemented by FilterEvaluator).
 */
interface FilterChecker {
    fun matches(filter: ActionFilter): Boolean
}
