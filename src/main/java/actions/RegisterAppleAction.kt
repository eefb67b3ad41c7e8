/*
 * Registration action node that holds an Int id for a terms checkbox and a boolean marking it as
 * inverted. Priority, candidates and filter go to BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class RegisterAppleAction(
    priority: Int,
    val termsAcceptanceCheckboxResId: Int,
    val termsAcceptanceCheckboxInverse: Boolean,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * The candidates are labelled nextActionCandidatesInternal in the text, although the value
     * printed is nextActionCandidates.
     */
    override fun toString(): String =
        "RegisterAppleAction(termsAcceptanceCheckboxResId=$termsAcceptanceCheckboxResId, " +
            "termsAcceptanceCheckboxInverse=$termsAcceptanceCheckboxInverse, " +
            "nextActionCandidatesInternal=$nextActionCandidates)"
}
