package filters

/**
 * Condition attached to an action: the action runs only when its filter matches (see
 * filter.FilterEvaluator).
 */
interface ActionFilter
