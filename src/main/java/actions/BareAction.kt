/*
 * Adds no fields or behavior; it passes priority, follow-ups and filter to BaseAction.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class BareAction constructor(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter)
