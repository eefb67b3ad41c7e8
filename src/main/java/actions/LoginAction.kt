/*
 * Action holding the resource ids of the email and password fields, which toString prints along
 * with the follow-up candidates.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

internal class LoginAction(
    priority: Int,
    val emailResId: Int,
    val passwordResId: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter,
) : BaseAction(priority, nextActionCandidates, filter) {
    override fun toString(): String {
        return "LoginAction(" +
            "emailResId=$emailResId, " +
            "passwordResId=$passwordResId, " +
            "nextActionCandidatesInternal=$nextActionCandidates)"
    }
}
