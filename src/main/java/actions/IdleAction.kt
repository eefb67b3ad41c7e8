package actions

import filters.ActionFilter
import base.BaseAction

/**
 * No fields of its own beyond priority, candidates and filter.
 */
class IdleAction constructor(priority: Int, nextActionCandidates: List<Action>, filter: ActionFilter) : BaseAction(priority, nextActionCandidates, filter)
