package app.action.select

import actions.Action

/**
 * Picks among an action's next candidates those whose filters match now.
 */
interface ActionResolver {

    /**
     * The most specific matching candidate, or null when none matches.
     */
    fun resolveFirst(candidates: List<Action>): Action?

    /**
     * Every matching candidate, in the given order.
     */
    fun resolveAll(candidates: List<Action>): List<Action>
}
