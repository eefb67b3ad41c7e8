/*
 * Defines an action that carries a delay in milliseconds alongside its follow-up actions and
 * filter.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction
import java.util.ArrayList
import java.util.Collections

class DelayAction(
    priority: Int,
    val delayMillis: Long,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(
        priority,
        nextActionCandidates,
        filter
    ) {
    /**
     * The list is frozen at construction; later edits to the caller's list are not seen.
     */
    private val nextActionsCopyInternal = Collections.unmodifiableList(ArrayList(nextActionCandidates))

    override val nextActionCandidates: List<Action>
        get() = nextActionsCopyInternal

}
