/*
 * Action node with no data of its own; priority, follow-up candidates and filter go to BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class PassThroughAction(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter)
