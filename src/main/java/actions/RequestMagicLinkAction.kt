/*
 * Action node that carries an Int email id and a destination URL string, with priority, candidates
 * and filter held by BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class RequestMagicLinkAction(
    priority: Int,
    val emailResId: Int,
    val destinationUrl: String,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * The text lists the candidates, then destinationUrl, then emailResId, joined without
     * separators.
     */
    override fun toString(): String =
        "RequestMagicLinkAction(nextActionCandidatesInternal=${nextActionCandidates}" +
            "destinationUrl=${destinationUrl}emailResId=$emailResId)"
}
