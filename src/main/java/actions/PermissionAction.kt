/*
 * Action node that names a list of permissions and a condition. Given the outcome of a permission
 * check, it decides whether its follow-up candidates should run. The candidates, priority and
 * filter live in BaseAction.
 */
package actions

import app.action.select.BaseAction
import filters.ActionFilter

class PermissionAction(
    priority: Int,
    val permissionNames: List<String>,
    val executeNextActionsCondition: ExecuteNextActionsCondition,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    /**
     * Returns a fresh copy of all candidates when the condition matches the check result, and an
     * empty list otherwise. For example, PERMISSION_DENIED with hasPermission=false gives every
     * candidate, and with true gives none.
     */
    fun filterCandidates(hasPermission: Boolean): List<Action> =
        when (executeNextActionsCondition) {
            ExecuteNextActionsCondition.PERMISSION_GRANTED ->
                if (hasPermission) {
                    nextActionCandidates.toMutableList()
                } else {
                    listOf()
                }
            ExecuteNextActionsCondition.PERMISSION_DENIED ->
                if (hasPermission) {
                    listOf()
                } else {
                    nextActionCandidates.toMutableList()
                }
            // ALWAYS ignores hasPermission, so the result is always the full copy.
            ExecuteNextActionsCondition.ALWAYS -> nextActionCandidates.toMutableList()
        }

    enum class ExecuteNextActionsCondition {
        PERMISSION_GRANTED,
        PERMISSION_DENIED,
        ALWAYS
    }
}
