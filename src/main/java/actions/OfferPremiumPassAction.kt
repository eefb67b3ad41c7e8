/*
 * Action node with no data of its own beyond what BaseAction keeps: priority, follow-up candidates
 * and filter.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class OfferPremiumPassAction(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * The text shows only the follow-up candidates; priority and filter are left out.
     */
    override fun toString(): String =
        "OfferPremiumPassAction(nextActionCandidates=$nextActionCandidates)"
}
