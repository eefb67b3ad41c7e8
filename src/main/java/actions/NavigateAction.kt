/*
 * Action that adds a navigation target string to BaseAction; toString shows the target and next
 * candidates but leaves out priority and filter.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class NavigateAction(
    priority: Int,
    val navigationTarget: String,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(
    priority,
    nextActionCandidates,
    filter
) {

    override fun toString(): String {
        return "NavigateAction(navigationTarget='$navigationTarget', nextActionCandidates=$nextActionCandidates)"
    }
}
