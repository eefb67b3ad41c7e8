/*
 * Action with no fields beyond BaseAction; its toString prints only the next-action candidates.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class LoginFacebookAction(
  priority: Int,
  nextActionCandidates: List<Action>,
  filter: ActionFilter,
) : BaseAction(
  priority,
  nextActionCandidates,
  filter,
) {

  override fun toString(): String {
    return "LoginFacebookAction(nextActionCandidatesInternal=${nextActionCandidates})"
  }
}
