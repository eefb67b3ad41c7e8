/*
 * Action node that carries a mutable reason for returning to the app, on top of BaseAction's
 * priority, candidates and filter.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

import app.analytics.events.AnalyticsListener

class ReturnToAppAction(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * Starts as OTHER and can be reassigned after construction; toString shows only this value.
     */
    var returnToAppReason = AnalyticsListener.ReturnEventType.OTHER

    override fun toString(): String =
        "ReturnToAppAction(returnToAppReason=$returnToAppReason)"
}
