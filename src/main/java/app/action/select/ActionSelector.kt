/*
 * Picks which of a list of candidate actions should run, using the FilterChecker to test each
 * action's filter tree against the current state. resolveAll keeps every matching candidate in
 * input order. resolveFirst narrows the matching candidates in three steps: first by a specificity
 * score, then by a wildcard score, and finally by position in the original list. Both scores walk
 * the filter tree recursively. An AndFilter sums its children's scores, an OrFilter takes its
 * highest-scoring child, and any node the checker rejects scores 0 along with its whole subtree.
 */
package app.action.select

import actions.Action
import filters.ActionFilter
import filters.AndFilter
import filters.ConstantFilter as BooleanFilter
import filter.FilterChecker
import filters.FilterValueFactory
import filters.OrFilter
import kotlin.math.max

internal class ActionSelector(
    private val filterEvaluator: FilterChecker
) : ActionResolver {

    /**
     * Counts FilterValueFactory leaves whose value is ANY, for use as the tie-breaker. A constant
     * filter never adds to this count. Example: with every node matching, And(ANY leaf, Or(ANY
     * leaf, constant true)) scores 1 + max(1, 0) = 2. Any filter type outside the four handled
     * here throws IllegalStateException.
     */
    private fun countWildcardMatches(filter: ActionFilter): Int {
        return if (!filterEvaluator.matches(filter)) 0
        else if (filter is BooleanFilter) {
            0
        } else if (filter is FilterValueFactory) {
            if (filter.value == FilterValueFactory.BooleanValue.ANY) 1
            else 0
        } else if (filter is AndFilter) {
            var result = 0
            for (f in filter.filters) {
                result += countWildcardMatches(f)
            }
            result
        } else if (filter is OrFilter) {
            var result = 0
            for (f in filter.filters) {
                result = max(result, countWildcardMatches(f))
            }
            result
        } else {
            throw IllegalStateException("Unsupported filter. Found: $filter")
        }
    }

    /**
     * Counts the concrete conditions a matching filter relies on: a true constant adds 1, and a
     * FilterValueFactory leaf with any value other than ANY adds 1. Example: And(constant true,
     * non-ANY leaf) scores 2, while Or of the same two children scores max(1, 1) = 1.
     */
    private fun countSpecificMatches(filter: ActionFilter): Int {
        return if (!filterEvaluator.matches(filter)) 0
        else if (filter is BooleanFilter) {
            if (filter.value) 1
            else 0
        } else if (filter is FilterValueFactory) {
            if (filter.value != FilterValueFactory.BooleanValue.ANY) 1
            else 0
        } else if (filter is AndFilter) {
            var result = 0
            for (f in filter.filters) {
                result += countSpecificMatches(f)
            }
            result
        } else if (filter is OrFilter) {
            var result = 0
            for (f in filter.filters) {
                result = max(result, countSpecificMatches(f))
            }
            result
        } else {
            throw IllegalStateException("Unsupported filter. Found: $filter")
        }
    }

    override fun resolveFirst(candidates: List<Action>): Action? {
        // find all valid actions
        val validActions = ArrayList<Action>()
        // Uses the same match test as resolveAll, so resolveFirst only ever returns an action that
        // resolveAll would also return.
        for (candidate in candidates) {
            if (filterEvaluator.matches(candidate.filter)) {
                validActions.add(candidate)
            }
        }

        // Nobody left
        if (validActions.isEmpty()) {
            return null
        }

        // Pick the most specific
        val highestScore = ArrayList<Action>()
        // Starts at 0, so every valid action scoring 0 is kept until a higher score appears and
        // clears the list. Example: scores 0, 2, 2, 1 leave the second and third actions, with
        // specificity 2.
        var specificity = 0
        for (action in validActions) {
            val result = countSpecificMatches(action.filter)
            if (result == specificity) {
                highestScore.add(action)
            } else if (result > specificity) {
                highestScore.clear()
                highestScore.add(action)
                specificity = result
            }
        }

        // None remaining
        if (highestScore.isEmpty()) {
            return null
        }

        // Only one remaining
        if (highestScore.size == 1) {
            return highestScore[0]
        }

        // Among the most specific, keep the ones with the most wildcard matches
        val highestScoreWithWildCards = ArrayList<Action>()
        // Runs the same keep-the-highest pass as above, but with the wildcard score and only over
        // the actions that tied on specificity.
        var mostWildcard = 0
        for (action in highestScore) {
            val result = countWildcardMatches(action.filter)
            if (result == mostWildcard) {
                highestScoreWithWildCards.add(action)
            }
            if (result > mostWildcard) {
                highestScoreWithWildCards.clear()
                highestScoreWithWildCards.add(action)
                mostWildcard = result
            }
        }

        // None remaining
        if (highestScoreWithWildCards.isEmpty()) {
            return null
        }

        // Only one remaining
        if (highestScoreWithWildCards.size == 1) {
            return highestScoreWithWildCards[0]
        }

        // Provide the one found with the best ordering and call it a day
        for (action in candidates) {
            if (highestScoreWithWildCards.contains(action)) {
                return action
            }
        }
        return null
    }

    /**
     * Returns a new list that keeps the input order, or an empty list when nothing matches. No
     * ranking is applied here.
     */
    override fun resolveAll(candidates: List<Action>): List<Action> {
        val result = ArrayList<Action>()
        for (candidate in candidates) {
            if (filterEvaluator.matches(candidate.filter)) {
                result.add(candidate)
            }
        }
        return result
    }
}
