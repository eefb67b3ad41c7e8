/*
 * Pairs a payload string with the usual priority, follow-ups and filter.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class EventPayloadAction(
    priority: Int,
    val eventPayload: String,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter)
