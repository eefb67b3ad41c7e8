/*
 * Action node for registration. It holds Int ids for the email, password and terms-checkbox
 * fields, plus a boolean that marks the checkbox as inverted. Priority, candidates and filter go
 * to BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class RegisterAction(
    priority: Int,
    val emailResId: Int,
    val passwordResId: Int,
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * The text lists all four fields of this class and the candidates, but not priority or filter.
     */
    override fun toString(): String =
        "RegisterAction(emailResId=$emailResId, passwordResId=$passwordResId, " +
            "termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, " +
            "termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, " +
            "nextActionCandidates=$nextActionCandidates)"
}
