/*
 * Defines an action that records a close reason and a propagation flag. Its companion walks a
 * graph and stamps that flag on every close action it reaches.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction
import app.analytics.events.AnalyticsListener.CompletionEventType
import java.util.ArrayList
import java.util.Collections

class CloseAction(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {
    /**
     * The copy is an unmodifiable snapshot, so later edits to the caller's list do not show up
     * here.
     */
    private val nextActionCandidatesInternal = Collections.unmodifiableList(ArrayList(nextActionCandidates))

    override val nextActionCandidates: List<Action>
        get() = nextActionCandidatesInternal

    var closeReason: CompletionEventType = CompletionEventType.OTHER
    var isPropagated = false

    companion object ActionCloseFlagPropagator {
        // Sets the flag on every CloseAction reachable from the given action.
        fun propagate(action: Action, propagate: Boolean) {
            if (action is CloseAction) {
                action.isPropagated = propagate
            }
            // This is a depth-first walk with no visited set. A node reached by two paths is just
            // set twice to the same value.
            for (nextAction in action.nextActionCandidates) {
                propagate(nextAction, propagate)
            }
        }
    }
}
