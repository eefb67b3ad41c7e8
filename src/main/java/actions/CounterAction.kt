/*
 * Action node that carries one integer count; priority, follow-up candidates and filter are held
 * by BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class CounterAction(
    priority: Int,
    val count: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter)
