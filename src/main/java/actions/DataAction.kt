/*
 * Action that carries an optional label, caption and badge count; everything else goes to
 * BaseAction.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class DataAction(
    priority: Int,
    val label: String?,
    val caption: String?,
    val badgeCount: Int?,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(
    priority,
    nextActionCandidates,
    filter
)
