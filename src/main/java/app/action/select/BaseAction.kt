/*
 * Base for actions tied to a view id, holding a filter and a read-only copy of the follow-up
 * candidates.
 */
package app.action.select

import actions.Action
import filters.ActionFilter
import java.util.Collections

abstract class BaseAction protected constructor(
    val viewId: Int,
    nextActionCandidates: List<Action>,
    override val filter: ActionFilter
) : Action {

    override val nextActionCandidates: List<Action> =
        Collections.unmodifiableList(ArrayList(nextActionCandidates))
}
