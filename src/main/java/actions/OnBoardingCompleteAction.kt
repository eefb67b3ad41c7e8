/*
 * Action node with no extra fields; it passes priority, follow-up candidates and filter straight
 * to BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class OnBoardingCompleteAction(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * The text shows only the follow-up candidates, not priority or filter.
     */
    override fun toString(): String =
        "OnBoardingCompleteAction(nextActionCandidates=$nextActionCandidates)"
}
