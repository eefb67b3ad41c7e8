/*
 * Adds a resource id to the standard action fields without other behavior.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class ResIdAction constructor(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
    , val resId: Int
) : BaseAction(priority, nextActionCandidates, filter)
