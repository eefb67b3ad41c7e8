/*
 * Defines an action that carries a resource id for an email field, plus follow-ups.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class ForgetPasswordAction(
    priority: Int,
    val emailResId: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * The text shows only emailResId and the follow-up list; priority and filter are not printed.
     */
    override fun toString(): String {
            return "ForgetPasswordAction(" +
                    "emailResId=$emailResId, " +
                    "nextActionCandidates=$nextActionCandidates" +
                    ")"
    }
}
