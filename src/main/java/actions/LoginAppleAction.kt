/*
 * Action that adds no data beyond the base action, and whose toString prints only its follow-up
 * candidates.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

internal class LoginAppleAction(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter,
) : BaseAction(priority, nextActionCandidates, filter) {
    override fun toString(): String {
        return "LoginAppleAction(" +
            "nextActionCandidatesInternal=$nextActionCandidates)"
    }
}
