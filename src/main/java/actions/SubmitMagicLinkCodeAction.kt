/*
 * Defines an action holding a numeric magic-link code plus follow-ups.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class SubmitMagicLinkCodeAction(
    priority: Int,
    val code: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * The output includes the code value and the follow-up list, but not priority or filter.
     */
    override fun toString(): String {
        return "SubmitMagicLinkCodeAction(" +
        "code=$code," +
        "nextActionCandidatesInternal=${nextActionCandidates}" +
        ")"
    }
}
