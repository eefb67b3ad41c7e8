/*
 * Action node that carries a URL string along with the priority, candidates and filter held by
 * BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class OpenUrlAction(
    priority: Int,
    val url: String,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * The text shows the url in quotes, then the candidates; priority and filter are omitted.
     */
    override fun toString(): String =
        "OpenUrlAction(url='$url', nextActionCandidates=$nextActionCandidates)"
}
