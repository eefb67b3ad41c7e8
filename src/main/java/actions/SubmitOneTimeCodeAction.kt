/*
 * Defines an action carrying two resource ids, one for the code field and one for the email field.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class SubmitOneTimeCodeAction(
    priority: Int,
    val codeResId: Int,
    val emailResId: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter,
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * Prints both resource ids and the follow-up list; priority and filter are omitted.
     */
    override fun toString(): String {
        return "SubmitOneTimeCodeAction(" +
                "codeResId=${codeResId}," +
                "emailResId=${emailResId}," +
                "nextActionCandidatesInternal=${nextActionCandidates}" +
                ")"
    }
}
