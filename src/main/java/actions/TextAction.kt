/*
 * Defines an action holding an optional text string.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class TextAction constructor(
    priority: Int,
    private val text: String?,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {
    /**
     * A null text is returned as the empty string.
     */
    fun getText(): String {
        return text ?: ""
    }

}
