/*
 * Action node that carries one boolean flag; priority, follow-up candidates and filter go to
 * BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class BooleanFlagAction(
    priority: Int,
    val flag: Boolean,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter)
