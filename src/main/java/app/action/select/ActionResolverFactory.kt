/*
 * Creates a new ActionSelector with a fresh eligibility checker on each call.
 */
package app.action.select

import filter.EligibilityFilterFactory

class ActionResolverFactory {

    fun create(): ActionResolver {
        return ActionSelector(EligibilityFilterFactory().createEligibilityChecker())
    }
}
