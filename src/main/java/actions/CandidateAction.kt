/*
 * Action that passes priority, next candidates and filter straight to BaseAction, adding nothing.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class CandidateAction(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(
    priority,
    nextActionCandidates,
    filter
)
