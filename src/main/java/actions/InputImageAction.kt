/*
 * Action that carries only an input image id, alongside the base action's priority, follow-up
 * candidates and filter.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

internal class InputImageAction(
    priority: Int,
    val inputImageId: String,
    nextActionCandidates: List<Action>,
    filter: ActionFilter,
) : BaseAction(priority, nextActionCandidates, filter)
