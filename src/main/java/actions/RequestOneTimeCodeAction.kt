/*
 * Action node that carries only an Int email id beyond the priority, candidates and filter held by
 * BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class RequestOneTimeCodeAction(
    priority: Int,
    val emailResId: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * The candidates come first and emailResId follows with no separator.
     */
    override fun toString(): String =
        "RequestOneTimeCodeAction(nextActionCandidatesInternal=${nextActionCandidates}emailResId=$emailResId)"
}
