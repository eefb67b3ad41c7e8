/*
 * Registration action node that holds Int ids for an email field and a terms checkbox, plus a
 * boolean marking the checkbox as inverted. Priority, candidates and filter go to BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class RegisterWithoutPasswordAction(
    priority: Int,
    val emailResId: Int,
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * The text shows the three fields of this class and the candidates, with the candidates
     * labelled nextActionCandidatesInternal.
     */
    override fun toString(): String =
        "RegisterWithoutPasswordAction(emailResId=$emailResId, " +
            "termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, " +
            "termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, " +
            "nextActionCandidatesInternal=$nextActionCandidates)"
}
