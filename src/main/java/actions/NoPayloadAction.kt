/*
 * Adds no fields or behavior; every argument goes straight to BaseAction.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class NoPayloadAction constructor(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter)
